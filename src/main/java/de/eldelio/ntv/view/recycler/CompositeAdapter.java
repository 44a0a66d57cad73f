package de.eldelio.ntv.view.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows several adapters one after another in one list (see {@link CompoundAdapter}).
 */
public class CompositeAdapter extends CompoundAdapter {

    public CompositeAdapter(RecyclerView.Adapter... delegates) {
        super(delegates);
    }
}
