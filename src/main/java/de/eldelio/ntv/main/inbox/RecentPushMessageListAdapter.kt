/*
 * Shows recent push messages in a RecyclerView. Items are diffed by message id, and each row is
 * bound through RecentPushMessageViewHolder. The view holder passes clicks, with the row position,
 * to the given listener.
 */
package de.eldelio.ntv.main.inbox

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import de.eldelio.ntv.view.recycler.SimpleDiffUtilItemCallback
import de.syvovio.persistence.push.RecentPushMessage

class RecentPushMessageListAdapter(
    private val itemClickListener: (RecentPushMessage, Int) -> Unit
) : ListAdapter<RecentPushMessage, RecentPushMessageViewHolder>(
    object : SimpleDiffUtilItemCallback<RecentPushMessage>() {
        /**
         * A null id never matches, so such a message is always treated as a new item.
         */
        override fun areItemsTheSame(
            oldItem: RecentPushMessage,
            newItem: RecentPushMessage
        ) = oldItem.id?.let { it == newItem.id } ?: false
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecentPushMessageViewHolder(parent, itemClickListener)

    override fun onBindViewHolder(holder: RecentPushMessageViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun getItemViewType(position: Int) = RecentPushMessageViewHolder.LAYOUT
}
