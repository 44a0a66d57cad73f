package de.eldelio.ntv.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import de.eldelio.ntv.notification.PushSubscriptionManager

/**
 * Keeps the push registration in sync after the device rebooted or the app was updated: both
 * enqueue a sync of the registration and the channel subscriptions.
 */
class StartServiceReceiver : BroadcastReceiver() {

    companion object {
        /** Registers a receiver for the app's own package replacement and the boot. */
        @JvmStatic
        fun register(context: Context) {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_BOOT_COMPLETED)
                addAction(Intent.ACTION_MY_PACKAGE_REPLACED)
            }
            ContextCompat.registerReceiver(context.applicationContext, StartServiceReceiver(), filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> PushSubscriptionManager.notifyReboot(context)
            Intent.ACTION_MY_PACKAGE_REPLACED -> PushSubscriptionManager.notifyPackageReplaced(context)
        }
    }
}
