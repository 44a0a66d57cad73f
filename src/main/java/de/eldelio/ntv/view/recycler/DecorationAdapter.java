/*
 * Base adapter that passes every adapter call straight to a wrapped adapter, with positions
 * unchanged. Subclasses override only what they alter. A data observer on the wrapped adapter
 * repeats its change notifications on this adapter.
 */
package de.eldelio.ntv.view.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DecorationAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final RecyclerView.Adapter<VH> delegateAdapter;

    /**
     * onRegisterObserver runs inside this constructor, before any subclass field initializers, so
     * an override must not rely on subclass state while it registers.
     */
    protected DecorationAdapter(RecyclerView.Adapter<VH> delegateAdapter) {
        this.delegateAdapter = delegateAdapter;
        onRegisterObserver();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.delegateAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.delegateAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return delegateAdapter.getItemCount();
    }

    protected void onRegisterObserver() {
        // Offset 0 because rows here are the wrapped adapter's rows at the same positions.
        this.delegateAdapter.registerAdapterDataObserver(new DelegateAdapterDataObserver(this, 0));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        delegateAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegateAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return delegateAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(VH holder) {
        delegateAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return delegateAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        delegateAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        delegateAdapter.onViewDetachedFromWindow(holder);
    }

}
