/*
 * Base for item renderers used with a multi-type RecyclerView adapter. It holds a weak reference
 * to the context, that context's layout inflater, and one shared click relay. createViewHolder
 * gets a holder from the view holder factory. By default that is an AdapterItemViewHolder that
 * calls back into this object to create and bind views. If the holder's item view has no click
 * listener yet, the relay is attached for both click and long click. setOnItemClickListener only
 * swaps the listener behind the relay, so it takes effect for holders made before and after the
 * call.
 */
package de.syvovio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

abstract public class AbstractAdapterItemView<T> implements AdapterItemView<T> {
    public interface ViewHolderFactory<T> {
        AdapterItemViewHolder<T> createViewHolder(RecyclerView.Adapter adapter, ViewGroup parent);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView);
        boolean onItemLongClick(View itemView);
    }

    /**
     * Forwards clicks and long clicks to the current listener. With no listener set, clicks do
     * nothing and long clicks return false, so they are not consumed.
     */
    private static class InternalOnItemClickListener implements View.OnClickListener, View.OnLongClickListener {
        OnItemClickListener onItemClickListener = null;
        @Override public void onClick(View itemView) {
            if ( onItemClickListener!=null )
                onItemClickListener.onItemClick(itemView);
        }
        @Override public boolean onLongClick(View itemView) {
            return onItemClickListener!=null && onItemClickListener.onItemLongClick(itemView);
        }
    }
    /**
     * Held weakly, so getContext returns null once the context has been collected.
     */
    private WeakReference<Context> context;
    private final LayoutInflater layoutInflater;
    private final InternalOnItemClickListener itemClickListener;

    protected AbstractAdapterItemView ( Context context ) {
        this.context = new WeakReference<>(context);
        this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = new InternalOnItemClickListener();
    }

    @Override public AdapterItemViewHolder<T> createViewHolder(RecyclerView.Adapter adapter, ViewGroup parent) {
        AdapterItemViewHolder<T> viewHolder = getViewHolderFactory().createViewHolder(adapter, parent);
        // Only views without a click handler of their own get the relay, so a view the factory
        // already wired keeps its handler.
        if ( !viewHolder.itemView.hasOnClickListeners() ) {
            viewHolder.itemView.setOnClickListener(itemClickListener);
            viewHolder.itemView.setOnLongClickListener(itemClickListener);
        }
        return viewHolder;
    }

    public Context getContext () {
        return context.get();
    }

    public LayoutInflater getLayoutInflater () {
        return layoutInflater;
    }

    @SuppressWarnings("WeakerAccess")
    protected ViewHolderFactory<T> getViewHolderFactory () {
        // Default factory: the holder calls createView on this object for its item view, and calls
        // bind on every onBind.
        return (adapter, parent) -> new AdapterItemViewHolder<>(adapter, parent, AbstractAdapterItemView.this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener.onItemClickListener = listener;
    }
}
