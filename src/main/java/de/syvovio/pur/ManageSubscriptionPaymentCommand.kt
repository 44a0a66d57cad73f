/*
 * Opens the payment-management URL from the application config in a Custom Tab through
 * openPurContentPage, reading it again on each execute.
 */
package de.syvovio.pur

import android.content.Context
import android.net.Uri
import android.os.Bundle
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.data.config.Rubric

class ManageSubscriptionPaymentCommand : PurCommand() {
    override fun execute(caller: Context, parent: Rubric?, extras: Bundle?) {
        val appFrame = AppFrameAccess.from(caller)
        openPurContentPage(caller, Uri.parse(appFrame.applicationConfig.manageSubscriptionPaymentUrl()))
    }
}
