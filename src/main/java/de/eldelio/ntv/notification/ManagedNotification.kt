/*
 * Room row for one shown notification, keyed by its id, optionally linked to a group.
 */
package de.eldelio.ntv.notification

import androidx.room.Entity

@Entity(primaryKeys = ["notificationId"])
class ManagedNotification(val notificationId: Int, val groupNotificationId: Int? = null, val created: Long = System.currentTimeMillis(), val uid: Long? = null)
