/*
 * Adapter with exactly one row, backed by a view holder created outside. Every onCreateViewHolder
 * call returns that same holder instance through a wrapper factory, without inflating anything.
 * Binding calls the holder's bind, which works on whatever item setItem last stored.
 */
package de.eldelio.ntv.view.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SingleItemAdapter<I, VH extends ItemViewHolder<I>> extends RecyclerView.Adapter<VH> {

    private final ViewHolderFactory<VH> viewHolderFactory;

    public SingleItemAdapter(VH viewHolder) {
        this.viewHolderFactory = new ViewHolderWrapperFactory(viewHolder);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderFactory.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The position is ignored because the only position is 0.
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Holds the holder given to the adapter and ignores the inflater and parent.
     */
    private class ViewHolderWrapperFactory implements ViewHolderFactory<VH> {

        private final VH viewHolder;

        public ViewHolderWrapperFactory(VH viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public VH create(LayoutInflater layoutInflater, ViewGroup parent) {
            return viewHolder;
        }
    }
}
