/*
 * Room row for a notification group, keyed by name plus its id stored in the groupId column.
 */
package de.eldelio.ntv.notification

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["name", "groupId"])
class ManagedGroupNotification(val name: String, @ColumnInfo(name = "groupId") val notificationId: Int, val created: Long = System.currentTimeMillis(), val uid: Long? = null)
