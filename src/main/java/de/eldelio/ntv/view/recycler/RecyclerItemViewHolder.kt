package de.eldelio.ntv.view.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.eldelio.ntv.appframe.ApplicationFont

/**
 * Holds one item of any type; setting the item binds it.
 */
open class RecyclerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        ApplicationFont.applyFont(view)
    }

    var item: Any? = null
        set(value) {
            field = value
            bind()
        }

    protected open fun bind() {
    }
}
