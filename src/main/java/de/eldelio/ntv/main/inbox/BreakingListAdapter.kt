/*
 * Shows breaking-news items in a RecyclerView. The ListAdapter diffs submitted lists by item id,
 * builds each row's BreakingViewHolder with the shared click callback, and binds a row by handing
 * its item to that holder.
 */
package de.eldelio.ntv.main.inbox

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import de.eldelio.ntv.view.recycler.ItemDiffCallback

class BreakingListAdapter(
    private val itemClickListener: (BreakingListItem, Int) -> Unit
) : ListAdapter<BreakingListItem, BreakingViewHolder>(
    object : ItemDiffCallback<BreakingListItem>() {

        override fun areItemsTheSame(
            oldItem: BreakingListItem,
            newItem: BreakingListItem
        ): Boolean {
            // A null old id never counts as the same item, even against a null new id, so ids "a"
            // and "a" match but null and null do not.
            return oldItem.id?.equals(newItem.id) ?: false
        }

    }
) {

    private fun bindItem(holder: BreakingViewHolder, position: Int) {
        holder.bindListItem(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakingViewHolder {
        return BreakingViewHolder(parent, itemClickListener)
    }

    override fun getItemViewType(position: Int): Int {
        return BreakingViewHolder.layoutId
    }

    override fun onBindViewHolder(holder: BreakingViewHolder, position: Int) = bindItem(holder, position)

}
