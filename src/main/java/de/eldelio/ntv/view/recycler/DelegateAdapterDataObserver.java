/*
 * Listens to one adapter and repeats each change notification on the adapter given at
 * construction, adding positionOffset to every position. The field named delegateAdapter is the
 * adapter that receives the notifications. A composite adapter can set the offset to where the
 * watched adapter's rows start within it.
 */
package de.eldelio.ntv.view.recycler;

import androidx.recyclerview.widget.RecyclerView;

public class DelegateAdapterDataObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView.Adapter delegateAdapter;
    /**
     * Added to every forwarded position. It is 0 unless set, and setPositionOffset can change it
     * later.
     */
    private int positionOffset = 0;

    public DelegateAdapterDataObserver(RecyclerView.Adapter delegateAdapter) {
        this.delegateAdapter = delegateAdapter;
    }

    public DelegateAdapterDataObserver(RecyclerView.Adapter delegateAdapter, int positionOffset) {
        this(delegateAdapter);
        this.positionOffset = positionOffset;
    }

    public void setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
    }

    public void onChanged() {
        this.delegateAdapter.notifyDataSetChanged();
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {
        this.delegateAdapter.notifyItemRangeChanged(positionStart + positionOffset, itemCount);
    }

    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        this.delegateAdapter.notifyItemRangeChanged(positionStart + positionOffset, itemCount, payload);
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        this.delegateAdapter.notifyItemRangeInserted(positionStart + positionOffset, itemCount);
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        this.delegateAdapter.notifyItemRangeRemoved(positionStart + positionOffset, itemCount);
    }

    /**
     * A range move is sent as itemCount single moves, each shifted by the offset. From 2 to 5,
     * with count 2 and offset 3, this sends 5→8 then 6→9.
     */
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        final int offset = positionOffset;
        for (int i = 0; i < itemCount; i++) {
            this.delegateAdapter.notifyItemMoved(fromPosition + i + offset, toPosition + i + offset);
        }
    }
}
