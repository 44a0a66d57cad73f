package de.syvovio.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * this interface should be used together with a MultiTypeRecyclerViewAdapter to break up viewAdapter code into different classes.
 */
@SuppressWarnings("unused")
public interface AdapterItemView<T> {
    /**
     * create and return a View to be used to display your items
     * @param parent the parent viewgroup this view gets added to / gets measured against
     * @return a view
     */
    View createView(ViewGroup parent);

    /**
     * the actual bind operation. here you cast the superview back to your view and apply your data to it.
     * @param item the data to bind
     * @param view the view to display your element
     * @return the view that gets bound to in the end. most times, this will be your passed view or a re-created one.
     */
    View    bind(T item, View view);
    boolean verifyView(View view);

    /**
     * AbstractAdapterItemView implements this through a replaceable factory and attaches its
     * shared click listener to the new holder's view.
     */
    AdapterItemViewHolder<T> createViewHolder(RecyclerView.Adapter adapter, ViewGroup parent);
}
