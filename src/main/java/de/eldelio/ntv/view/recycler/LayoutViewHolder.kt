/*
 * ViewHolder that inflates the given layout as its item view, using the parent for layout
 * parameters but leaving attaching to the RecyclerView.
 */
package de.eldelio.ntv.view.recycler

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

open class LayoutViewHolder(viewGroup: ViewGroup, @LayoutRes layoutId: Int) : RecyclerView.ViewHolder(
    LayoutInflater.from(
        viewGroup.context
    ).inflate(layoutId, viewGroup, false))
