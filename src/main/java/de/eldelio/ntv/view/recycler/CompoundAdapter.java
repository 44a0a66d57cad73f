/*
 * Joins several adapters into one list, shown one after the other in the order given. The item
 * count is the sum of the delegates' counts. A list position is mapped to a delegate and a
 * position inside it by subtracting the counts of earlier delegates. View types are a delegate
 * index paired with that delegate's own type, renumbered to compact indexes the first time
 * getItemViewType meets them. onCreateViewHolder looks those indexes up, so a type must pass
 * through getItemViewType first. One observer per delegate passes the delegate's notifications on,
 * shifted by that delegate's start offset.
 */
package de.eldelio.ntv.view.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompoundAdapter extends RecyclerView.Adapter {

    /**
     * Walks the delegates, subtracting each count until the remaining position falls inside one.
     * With counts 3, 2, 4, position 6 becomes delegate 1 and position 3, then delegate 2 and
     * position 1. Empty delegates are skipped because 0 is never greater than the position. The
     * position must be below getItemCount().
     */
    class DelegatePosition {
        int delegate = 0;
        int position;

        DelegatePosition(int position) {
            this.position = position;
            for (RecyclerView.Adapter adapter : delegates) {
                final int itemCount = adapter.getItemCount();
                if (itemCount > this.position) break;

                delegate++;
                this.position -= itemCount;
            }
        }

        @Override
        public String toString() {
            return "DelegatePosition{" +
                    "delegate=" + delegate +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * Key for the view-type table; equals and hashCode cover both fields, so equal pairs find the
     * same HashMap entry.
     */
    class DelegateItemViewType {
        final int delegate;
        final int itemViewType;

        public DelegateItemViewType(int delegate, int itemViewType) {
            this.delegate = delegate;
            this.itemViewType = itemViewType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DelegateItemViewType)) return false;

            DelegateItemViewType that = (DelegateItemViewType) o;

            if (delegate != that.delegate) return false;
            return itemViewType == that.itemViewType;
        }

        @Override
        public int hashCode() {
            int result = delegate;
            result = 31 * result + itemViewType;
            return result;
        }

        @Override
        public String toString() {
            return "DelegateItemViewType{" +
                    "delegate=" + delegate +
                    ", itemViewType=" + itemViewType +
                    '}';
        }
    }

    private final RecyclerView.Adapter[] delegates;
    private final DelegateAdapterDataObserver[] observers;

    /**
     * Maps each pair to its compact index; delegateItemViewTypes is the reverse lookup. Entries
     * are only ever added.
     */
    private final Map<DelegateItemViewType, Integer> itemViewTypes = new HashMap<>();
    private final List<DelegateItemViewType> delegateItemViewTypes = new ArrayList<>();

    public CompoundAdapter(RecyclerView.Adapter... delegates) {
        this.delegates = delegates;
        this.observers = new DelegateAdapterDataObserver[delegates.length];

        for (int i = 0; i < delegates.length; i++) {
            // Offsets are recomputed only after changes that alter counts. Insertions and removals
            // are passed on with the old offset, which is still right for the delegate that
            // changed; only later delegates move. onChanged recomputes first, since any count may
            // have changed.
            observers[i] = new DelegateAdapterDataObserver(this) {
                @Override
                public void onChanged() {
                    updateObserverOffsets();
                    super.onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateObserverOffsets();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateObserverOffsets();
                }
            };
            delegates[i].registerAdapterDataObserver(observers[i]);
        }

        // Offsets are recomputed here, on onChanged and on range insertions and removals.
        updateObserverOffsets();
    }

    /**
     * The offset of delegate i is the sum of the counts before it. Counts 3, 2, 4 give offsets 0,
     * 3, 5.
     */
    public void updateObserverOffsets() {
        int offset = 0;
        for (int i = 0; i < observers.length; i++) {
            observers[i].setPositionOffset(offset);
            offset += delegates[i].getItemCount();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        // itemViewType is a compact index handed out by getItemViewType, not a delegate's own
        // type.
        final DelegateItemViewType diVT = delegateItemViewTypes.get(itemViewType);
        final RecyclerView.Adapter delegate = delegates[diVT.delegate];
        return delegate.onCreateViewHolder(parent, diVT.itemViewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DelegatePosition do_ = new DelegatePosition(position);
        delegates[do_.delegate].onBindViewHolder(holder, do_.position);
    }

    @Override
    public int getItemCount() {
        int cnt = 0;
        for (RecyclerView.Adapter adapter : delegates)
            cnt += adapter.getItemCount();
        return cnt;
    }

    @Override
    public int getItemViewType(int position) {
        final DelegatePosition do_ = new DelegatePosition(position);
        // The same local type from two delegates gets two indexes. Delegate 0 type 7, then
        // delegate 1 type 7, become 0 and 1.
        final DelegateItemViewType dIVT = new DelegateItemViewType(do_.delegate, delegates[do_.delegate].getItemViewType(do_.position));
        Integer idx = itemViewTypes.get(dIVT);
        if (idx == null) {
            idx = delegateItemViewTypes.size();
            delegateItemViewTypes.add(dIVT);
            itemViewTypes.put(dIVT, idx);
        }
        return idx;
    }
}
