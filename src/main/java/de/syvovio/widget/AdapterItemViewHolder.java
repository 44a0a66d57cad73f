/*
 * View holder that hands its work to an AdapterItemView. The constructor has that object create
 * the item view for the parent. Each onBind casts the item to T and passes it, with that view, to
 * bind.
 */
package de.syvovio.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * every view will use its own (instantiable) ViewHolder to connect your item/viewtype/layout.
 */
public class AdapterItemViewHolder<T> extends AbstractTypeViewHolder<T> {
    protected final AdapterItemView<T> adapterItemView;

    public AdapterItemViewHolder(RecyclerView.Adapter adapter, ViewGroup parent, AdapterItemView<T> adapterItemView) {
        super(adapter, adapterItemView.createView(parent));
        this.adapterItemView = adapterItemView;
    }

    @SuppressWarnings({"unchecked", "RedundantCast"})
    @Override public void onBind ( Object item) {
        // The view that bind returns is discarded, so the holder keeps the itemView created in the
        // constructor.
        adapterItemView.bind((T)item, itemView);
    }

    /**
     * Returns true for every item. Since the cast in onBind is erased, a mismatched item only
     * surfaces where bind uses it as T.
     */
    @Override public boolean canBindToItem(Object o) {
        return true;
    }
}
