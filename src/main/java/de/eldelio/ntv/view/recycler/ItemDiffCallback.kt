package de.eldelio.ntv.view.recycler

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares items with equals, both for identity and for contents.
 */
open class ItemDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
