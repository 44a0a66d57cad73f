package de.eldelio.ntv.notification

import android.app.NotificationManager
import android.content.Context
import de.eldelio.ntv.appframe.NtvApplication

/**
 * Removes shown push notifications.
 */
object NotificationHelper {

    private val notificationManager: NotificationManager
        get() = NtvApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Removes the notification posted without a tag under this id. */
    @JvmStatic
    fun cancelNotification(id: Int) = notificationManager.cancel(id)

    /** Removes every shown notification posted under this tag. */
    @JvmStatic
    fun cancelNotificationGroup(tag: String) {
        val manager = notificationManager
        for (shown in manager.activeNotifications) {
            if (shown.tag == tag) {
                manager.cancel(tag, shown.id)
            }
        }
    }
}
