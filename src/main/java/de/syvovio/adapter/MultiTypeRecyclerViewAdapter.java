package de.syvovio.adapter;

/**
 * A list whose items take different views (see {@link de.syvovio.widget.MultiTypeRecyclerViewAdapter}).
 */
public abstract class MultiTypeRecyclerViewAdapter extends de.syvovio.widget.MultiTypeRecyclerViewAdapter {
}
