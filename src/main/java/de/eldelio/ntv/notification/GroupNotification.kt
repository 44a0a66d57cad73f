/*
 * Builds one group-summary notification at construction and posts it only when install is called.
 * The summary joins groupKey on channelId and cancels itself on tap. It stays silent, so alerts
 * come only from the child notifications. Dismissing it fires the intent from
 * PushSubscriptionManager for this id. Tapping it opens the push inbox deep link.
 */
package de.eldelio.ntv.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.tracking.PixelItem
import de.eldelio.ntv.newsreader.lib.R

internal class GroupNotification(context: Context, channelId: String, groupKey: String, private val id: Int, requestCode: Int) {
    private val notificationManager: NotificationManagerCompat
    private val notification: Notification

    init {
        notificationManager = NotificationManagerCompat.from(context)
        // GROUP_ALERT_CHILDREN means posting this summary never sounds or vibrates; only the
        // grouped children alert.
        val builder = NotificationCompat.Builder(context, channelId)
                .setGroup(groupKey)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notify_icon)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setColor(context.resources.getColor(R.color.intention_backgroundNtvRed))
                .setDeleteIntent(PushSubscriptionManager.createNotificationIntent(context, id, null))
        // The URI is built from the push inbox menu item's name, so the activity handling the ntv
        // scheme decides where a tap lands.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("ntv://${MenuItemType.PUSH_INBOX.getName()}"))
        // The existing bits are kept and REORDER_TO_FRONT is added, so an activity already in the
        // task is brought forward instead of stacked again.
        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtra("source", "GroupNotification")
        PixelItem.putOrigin(intent, "GroupNotification")
        // requestCode keeps this PendingIntent apart from others aimed at the same activity.
        val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 0)
        notification = builder.setContentIntent(pendingIntent).build()
    }

    fun install() {
        // Tag and id together identify the notification, so calling install again with the same id
        // replaces the summary instead of adding one.
        notificationManager.notify("NewsPush", id, notification)
    }
}
