/*
 * Base RecyclerView adapter whose view holders are also LifecycleOwners, so observers tied to a
 * holder follow its binding, window attachment and recycling. onBindViewHolder gets the item from
 * the subclass's getItem and hands it to the holder. The holder runs onBind and then moves its
 * lifecycle to at least CREATED. Attaching moves it on to RESUMED, and detaching moves it back to
 * CREATED. Recycling destroys it and puts a fresh registry in place for the next binding. A holder
 * can call invalidateView to have the adapter rebind its current position.
 */
package de.syvovio.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

abstract public class MultiTypeRecyclerViewAdapter extends RecyclerView.Adapter<MultiTypeRecyclerViewAdapter.ViewHolder> {
    abstract static public class ViewHolder extends RecyclerView.ViewHolder implements LifecycleOwner {
        /**
         * Not final because onRecycle replaces it. Code that kept the result of getLifecycle from
         * before recycling still holds the destroyed registry.
         */
        private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
        private final RecyclerView.Adapter adapter;

        public ViewHolder(RecyclerView.Adapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            init();
        }

        public ViewHolder(RecyclerView.Adapter<ViewHolder> adapter, ViewGroup parent, @LayoutRes int viewResource) {
            super(LayoutInflater.from(parent.getContext()).inflate(viewResource, parent, false));
            this.adapter = adapter;
            init();
        }

        private void init() {
            lifecycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED);
        }

        public abstract boolean canBindToItem(Object item);

        /**
         * onBind runs before the state change, so observers added during onBind still receive
         * ON_CREATE. A rebind of a holder already at CREATED or beyond leaves the state alone.
         */
        final void bindItem(Object item) {
            onBind(item);
            if (!lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            }
        }

        @Override
        public Lifecycle getLifecycle() {
            return lifecycleRegistry;
        }

        protected void onRecycle() {
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
            // DESTROYED is terminal for a LifecycleRegistry, so reuse needs a new registry that
            // starts at INITIALIZED.
            lifecycleRegistry = new LifecycleRegistry(this);
        }

        protected void onAttachedToWindow() {
            // Observers receive ON_START and then ON_RESUME. If the holder was never bound, they
            // receive ON_CREATE first.
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        }

        protected void onDetachedFromWindow() {
            // Observers receive ON_PAUSE and then ON_STOP. The holder stays CREATED until it is
            // recycled.
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }

        protected abstract void onBind(Object item);

        protected final void invalidateView() {
            // Posting moves the notification out of the current call, which may be a bind or
            // layout pass. The position is checked when the posted code runs, because by then the
            // holder may no longer belong to an adapter position.
            itemView.post(() -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    adapter.notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item from getItem is passed on as is; canBindToItem is not consulted here.
        Object item = getItem(position);
        holder.bindItem(item);
    }

    abstract public Object getItem(int position);

    @Override public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachedToWindow();
    }

    @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachedFromWindow();
    }

    @Override public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onRecycle();
    }
}
