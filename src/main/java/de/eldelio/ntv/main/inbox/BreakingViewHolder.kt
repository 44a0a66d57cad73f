/*
 * Binds one push message row with the headline, an optional subheadline, and a date line prefixed
 * by the channel label from the push config. A click on the row passes the bound item and its
 * adapter position to the callback.
 */
package de.eldelio.ntv.main.inbox

import android.view.View
import android.view.ViewGroup
import app.ui.binding.ArticleInfoBinding
import de.syvovio.util.setGone
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.view.recycler.BaseViewHolder

class BreakingViewHolder(
    container: ViewGroup,
    private val clickListener: (BreakingListItem, Int) -> Unit
) : BaseViewHolder(container, layoutId) {

    init {
        itemView.setOnClickListener(this::handleClick)
    }

    /**
     * Clicks before the first bind do nothing because listItem is still null.
     */
    private fun handleClick(view: View) {
        listItem?.apply {
            //Handle Click
            clickListener(this, bindingAdapterPosition)
        }
    }

    /**
     * Read once per holder from the container's context, while the push config itself is fetched
     * anew on each lookup.
     */
    private val appConfig = AppFrameAccess.from(container.context).applicationConfig
    private fun pushConfig() = appConfig.pushConfig

    private fun resolveChannelName(name: String?): String? {
        // A null or blank name gives null, as does a channel the config lacks, and a label that is
        // found is upper-cased.
        return name?.ifBlank { null }?.let { pushConfig()?.getChannel(it) }?.label?.uppercase()
    }

    private var listItem: BreakingListItem? = null

    fun bindListItem(item: BreakingListItem?) {
        val binding = ArticleInfoBinding.bind(itemView)
        this.listItem = item

        val channelLabel = resolveChannelName(item?.messageChannel)

        binding.headline.text = item?.headline
        binding.subheadline.run {
            val subHeadline = item?.subHeadline
            setGone(subHeadline.isNullOrBlank())

            text = subHeadline
        }
        // With label "X" and pushDate "P" this gives "X | P", and without a label it gives only
        // "P".
        binding.date.text = listOfNotNull(channelLabel, item?.pushDate).joinToString(" | ")
    }

    companion object {
        val layoutId = R.layout.list_item_push_inbox
    }
}
