package de.eldelio.ntv.view.recycler;

import android.view.View;

/**
 * A holder for items of any type: setItem stores the item and calls bind.
 */
public class BindableViewHolder extends ItemViewHolder<Object> {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }
}
