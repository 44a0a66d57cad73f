package de.eldelio.ntv.notification

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ManagedNotificationDao {
    /**
     * With ABORT, a duplicate key throws instead of replacing the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun put(notification: ManagedNotification): Long

    @Delete
    fun delete(groupHandle: ManagedNotification): Int

    @Query("DELETE FROM ManagedNotification WHERE groupNotificationId = :groupId")
    fun deleteGroupNofifications(groupId: Int): Int

    @Query("DELETE FROM ManagedNotification WHERE created < :created")
    fun clearNotifications(created: Long): Int

    /**
     * Keeps only rows whose ids are in the list. An empty list deletes every row.
     */
    @Query("DELETE FROM ManagedNotification WHERE notificationId NOT IN (:ids)")
    fun clearOrphanedNotifications(ids: List<Int>): Int

    @Query("SELECT * FROM ManagedGroupNotification WHERE name = :name")
    fun getGroup(name: String): ManagedGroupNotification

    @Query("SELECT * FROM ManagedNotification WHERE notificationId = :notificationId")
    operator fun get(notificationId: Int): ManagedNotification

    @Query("SELECT * FROM ManagedGroupNotification WHERE groupId = :groupId")
    fun getGroupsById(groupId: Int): List<ManagedGroupNotification?>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun put(notification: ManagedGroupNotification): Long

    @Query("SELECT * FROM ManagedGroupNotification")
    fun allGroups(): List<ManagedGroupNotification>

    @Delete
    fun deleteGroups(listOfGroups: List<ManagedGroupNotification>): Int

    @Query("DELETE FROM ManagedGroupNotification WHERE created < :created")
    fun clearGroups(created: Long): Int

    /**
     * Both deletes run in one transaction. The result is the total rows removed from both tables.
     */
    @Transaction
    fun clearStale(created: Long): Int = clearGroups(created) + clearNotifications(created)

    /**
     * Counts the notifications that still belong to a group, for example to tell whether the group
     * is empty.
     */
    @Transaction
    @Query("SELECT COUNT(notificationId) FROM ManagedNotification WHERE groupNotificationId = :groupId")
    fun countByGroup(groupId: Int): Int
}
