package de.eldelio.ntv.main.inbox

import android.content.Context
import android.view.Menu

/**
 * Returns null when the menu has no item with this id.
 */
fun Menu.findPushSubscriptionMenuItem(
    context: Context,
    itemId: Int
): PushSubscriptionMenuItem? = findItem(itemId)?.let { PushSubscriptionMenuItem(context, it) }
