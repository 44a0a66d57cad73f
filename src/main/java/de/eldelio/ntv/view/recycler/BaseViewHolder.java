package de.eldelio.ntv.view.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link BindableViewHolder} that can inflate its own layout. attachToRoot is false because
 * RecyclerView attaches item views itself; the parent only supplies layout params.
 */
public class BaseViewHolder extends BindableViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
