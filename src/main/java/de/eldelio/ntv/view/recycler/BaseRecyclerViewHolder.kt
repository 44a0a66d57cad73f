package de.eldelio.ntv.view.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.eldelio.ntv.appframe.ApplicationFont

/**
 * Applies the font once when the holder is created; subclasses bind their content themselves.
 */
open class BaseRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        ApplicationFont.applyFont(view)
    }
}
