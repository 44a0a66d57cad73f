/*
 * Generic view holder base that only adds a type parameter to
 * MultiTypeRecyclerViewAdapter.ViewHolder. It passes either a ready item view, or a parent plus a
 * layout resource to inflate, straight through to it.
 */
package de.syvovio.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/** @noinspection unused*/
abstract class AbstractTypeViewHolder<T> extends MultiTypeRecyclerViewAdapter.ViewHolder {
    public AbstractTypeViewHolder (RecyclerView.Adapter adapter, View itemView) {
        super(adapter, itemView);
    }

    public AbstractTypeViewHolder (RecyclerView.Adapter<MultiTypeRecyclerViewAdapter.ViewHolder> adapter, ViewGroup parent, @LayoutRes int viewResource) {
        super(adapter, parent, viewResource);
    }
}
