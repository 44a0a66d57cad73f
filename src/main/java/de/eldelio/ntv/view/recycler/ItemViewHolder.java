/*
 * View holder that carries one item of type I. The constructor applies the app font to its view,
 * and setItem stores the item, then calls bind.
 */
package de.eldelio.ntv.view.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.appframe.ApplicationFont;

public class ItemViewHolder<I> extends RecyclerView.ViewHolder {

    protected I item;

    public ItemViewHolder(View itemView) {
        super(itemView);
        ApplicationFont.applyFont(itemView);
    }

    public void setItem(I item) {
        this.item = item;
        this.bind();
    }

    /**
     * Empty by default; subclasses override it to fill their views from item.
     */
    protected void bind() {

    }
}
