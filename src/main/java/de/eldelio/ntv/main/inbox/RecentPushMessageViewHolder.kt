/*
 * Fills one recent push message row with headline, channel label and publication date, and reports
 * clicks on the row. The bound message is kept so that the click handler, set once in init, can
 * pass the current item and its adapter position. The channel label is looked up in the app's push
 * configuration, and its view is hidden when no label is found.
 */
package de.eldelio.ntv.main.inbox

import android.view.ViewGroup
import android.widget.TextView
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.newsreader.lib.R
import de.eldelio.ntv.notification.PushConfiguration
import de.eldelio.ntv.view.recycler.LayoutViewHolder
import de.syvovio.util.setGone
import de.syvovio.persistence.push.RecentPushMessage

class RecentPushMessageViewHolder(
    container: ViewGroup,
    val itemClickListener: (RecentPushMessage, Int) -> Unit
) : LayoutViewHolder(container, LAYOUT) {

    companion object {
        val LAYOUT = R.layout.list_item_push_inbox
    }

    init {
        itemView.setOnClickListener {
            // Clicks before any bind, or after binding null, do nothing.
            item?.let { item ->
                itemClickListener(item, this.bindingAdapterPosition)
            }
        }
    }

    private val pushConfiguration: PushConfiguration
        get() = NtvApplication.getCurrentApplication().applicationConfig.pushConfiguration

    private var item: RecentPushMessage? = null

    fun bind(item: RecentPushMessage?) {
        this.item = item
        itemView.findViewById<TextView>(R.id.headline).text = item?.headline
        itemView.findViewById<TextView>(R.id.subheadline).apply {
            val pushChannelLabel = item.getPushChannelName()
            setGone(pushChannelLabel.isNullOrBlank())
            text = pushChannelLabel
        }
        // The single pubDate is wrapped in a list so that a null date gives an empty string, not
        // null.
        itemView.findViewById<TextView>(R.id.date).text =
            listOfNotNull(
                item?.pubDate
            ).joinToString(" | ")
    }

    /**
     * The message keeps its channel's name (see PushMessage.determineChannelName): blank names
     * skip the configuration lookup, and unknown names yield null.
     */
    private fun RecentPushMessage?.getPushChannelName(): String? = this
        ?.messageChannel
        ?.takeIf { it.isNotBlank() }
        ?.let { channelId ->
            pushConfiguration.getChannelByName(channelId)?.label
        }
}
