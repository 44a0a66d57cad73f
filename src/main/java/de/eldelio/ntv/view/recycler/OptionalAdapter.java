/*
 * Wraps an adapter so all of its rows can be hidden. It reports zero items while deactivated and
 * the wrapped count while activated. The wrapped adapter's change notifications are passed on only
 * while activated.
 */
package de.eldelio.ntv.view.recycler;

import androidx.recyclerview.widget.RecyclerView;

public class OptionalAdapter<VH extends RecyclerView.ViewHolder> extends DecorationAdapter<VH> {

    /**
     * Starts activated, so the wrapped rows show until setActivated(false).
     */
    private boolean activated = true;

    public OptionalAdapter(RecyclerView.Adapter<VH> delegateAdapter) {
        super(delegateAdapter);
    }

    /**
     * A full refresh is needed because the count jumps between 0 and the wrapped count without any
     * per-item notice. It also runs when the value does not change.
     */
    public void setActivated(boolean activated) {
        this.activated = activated;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Only the count is gated. Binding and view types still pass to the wrapped adapter, which
        // RecyclerView calls only for positions below this count.
        return activated ? super.getItemCount() : 0;
    }

    @Override
    protected void onRegisterObserver() {
        // Delegate changes are passed on only while activated: a deactivated adapter shows no
        // rows for them to apply to. activated is read when a change comes, after construction.
        this.delegateAdapter.registerAdapterDataObserver(new DelegateAdapterDataObserver(this, 0) {
            @Override
            public void onChanged() {
                if (activated) super.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (activated) super.onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (activated) super.onItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (activated) super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (activated) super.onItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (activated) super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }
        });
    }
}
