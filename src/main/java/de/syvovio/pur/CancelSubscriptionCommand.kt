package de.syvovio.pur

import android.content.Context
import android.net.Uri
import android.os.Bundle
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.data.config.Rubric

/**
 * The page on which the reader asks to cancel the cross-platform subscription, in a Custom Tab.
 */
class CancelSubscriptionCommand : PurCommand() {
    override fun execute(caller: Context, parent: Rubric?, extras: Bundle?) {
        openPurContentPage(caller, Uri.parse(caller.getString(R.string.pur_cancel_subscription_url)))
    }
}
