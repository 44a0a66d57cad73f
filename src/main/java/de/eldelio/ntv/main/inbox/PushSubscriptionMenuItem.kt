package de.eldelio.ntv.main.inbox

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import de.eldelio.lit.ntv.android.R

/**
 * Returns null when the menu has no item with this id.
 */
fun Menu.findPushSubscriptionMenuItem(
    context: Context,
    itemId: Int
): PushSubscriptionMenuItem? = findItem(itemId)?.let { PushSubscriptionMenuItem(context, it) }

/**
 * The toolbar entry that subscribes the rubric's push channel: checked, with the filled icon and
 * the matching title, while the channel is subscribed.
 */
class PushSubscriptionMenuItem(private val context: Context, private val menuItem: MenuItem) {

    val itemId: Int
        get() = menuItem.itemId

    fun setVisible(visible: Boolean) {
        menuItem.isVisible = visible
    }

    fun setSubscribed(subscribed: Boolean) {
        menuItem.isChecked = subscribed
        menuItem.setIcon(if (subscribed) R.drawable.article_enabled_push else R.drawable.article_disabled_push)
        menuItem.title = context.getString(if (subscribed) R.string.message_push_enabled else R.string.message_push_disabled)
    }
}
