package de.eldelio.ntv.view.recycler;

/**
 * Shows one given holder as the only entry of a list (see {@link SingleItemAdapter}).
 */
public class SingleHolderAdapter extends SingleItemAdapter<Object, BindableViewHolder> {

    public SingleHolderAdapter(BindableViewHolder viewHolder) {
        super(viewHolder);
    }
}
