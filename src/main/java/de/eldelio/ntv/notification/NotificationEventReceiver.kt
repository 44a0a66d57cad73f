package de.eldelio.ntv.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the removal of a push notification (swiped away or cleared) and hands it to the
 * notification handler, which then drops group summaries left empty.
 */
class NotificationEventReceiver : BroadcastReceiver() {

    companion object {
        fun createIntent(context: Context, notificationId: Int, groupNotificationId: Int?): Intent =
                Intent(context, NotificationEventReceiver::class.java)
                        .setAction(PushSubscriptionManager.ACTION_NOTIFICATION_DELETED)
                        .putExtra(PushSubscriptionManager.EXTRA_NOTIFICATION_ID, notificationId)
                        .putExtra(PushSubscriptionManager.EXTRA_GROUP_NOTIFICATION_ID, groupNotificationId ?: -1)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == PushSubscriptionManager.ACTION_NOTIFICATION_DELETED) {
            NotificationBridge.dismissNotification(intent.getIntExtra(PushSubscriptionManager.EXTRA_NOTIFICATION_ID, -1))
            val groupId = intent.getIntExtra(PushSubscriptionManager.EXTRA_GROUP_NOTIFICATION_ID, -1)
            if (groupId != -1) {
                NotificationBridge.dismissNotification(groupId)
            }
        }
    }
}
