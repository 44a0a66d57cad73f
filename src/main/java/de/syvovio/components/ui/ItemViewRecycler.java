package de.syvovio.components.ui;

/**
 * Reuses item views of a list (see {@link de.eldelio.robotarms.widget.ItemViewRecycler}).
 */
public class ItemViewRecycler<I, H> extends de.eldelio.robotarms.widget.ItemViewRecycler<I, H> {

    public ItemViewRecycler(ViewBinder<I, H> viewBinder, ViewHolderFactory<H> viewHolderFactory) {
        super(viewBinder, viewHolderFactory);
    }
}
