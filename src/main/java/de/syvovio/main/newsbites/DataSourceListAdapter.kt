/*
 * Feeds a RecyclerView with pairs of a data source and a flag that marks the selected one.
 * DiffUtil treats two rows as the same item when their source ids match, and treats a row as
 * changed only when its flag differs. A click on a row whose flag is false hands that row's source
 * to the listener given at construction.
 */
package de.syvovio.main.newsbites

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import de.syvovio.audio.newsbites.DataSource

class DataSourceListAdapter(
    private val onItemSelectedListener: (DataSource) -> Unit,
) : ListAdapter<Pair<DataSource, Boolean>, DataSourceViewHolder>(
    object : DiffUtil.ItemCallback<Pair<DataSource, Boolean>>() {
        override fun areItemsTheSame(oldItem: Pair<DataSource, Boolean>, newItem: Pair<DataSource, Boolean>): Boolean =
            oldItem.first.id == newItem.first.id

        override fun areContentsTheSame(oldItem: Pair<DataSource, Boolean>, newItem: Pair<DataSource, Boolean>): Boolean =
            oldItem.second == newItem.second
    }
) {

    override fun onBindViewHolder(holder: DataSourceViewHolder, position: Int) {
        holder.item = currentList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataSourceViewHolder {
        return DataSourceViewHolder(parent).apply {
            // The listener reads the holder's item at click time, so one listener per holder
            // serves every position the holder is later rebound to.
            itemView.setOnClickListener {
                @Suppress("UNCHECKED_CAST")
                val current = item as Pair<DataSource, Boolean>?
                current?.let { item ->
                    // Only sources that are not already selected are reported
                    if (!item.second) {
                        onItemSelectedListener.invoke(item.first)
                    }
                }
            }
        }
    }
}
