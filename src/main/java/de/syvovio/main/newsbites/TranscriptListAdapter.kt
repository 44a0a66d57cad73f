/*
 * Shows text rows through RecyclerView's ListAdapter, which diffs each submitted list against the
 * current one and binds each row's text into a TranscriptViewHolder.
 */
package de.syvovio.main.newsbites

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * The transcript rows of the chapter playing.
 */
class TranscriptListAdapter : ListAdapter<CharSequence, TranscriptViewHolder>(
    object : DiffUtil.ItemCallback<CharSequence>() {
        /**
         * Rows carry no key of their own, so text equality decides both identity and content, and
         * a row whose text changes counts as removed and inserted.
         */
        override fun areItemsTheSame(oldItem: CharSequence, newItem: CharSequence): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: CharSequence, newItem: CharSequence): Boolean = oldItem == newItem
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TranscriptViewHolder = TranscriptViewHolder(parent)

    override fun onBindViewHolder(holder: TranscriptViewHolder, position: Int) {
        holder.item = getItem(position)
    }
}
