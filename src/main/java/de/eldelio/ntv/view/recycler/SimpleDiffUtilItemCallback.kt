/*
 * Subclasses supply only item identity, because contents always count as equal, so matched items
 * never trigger change updates.
 */
package de.eldelio.ntv.view.recycler

import androidx.recyclerview.widget.DiffUtil

abstract class SimpleDiffUtilItemCallback<T : Any> : DiffUtil.ItemCallback<T>() {

    override fun areContentsTheSame(oldItem: T, newItem: T) = true
}
