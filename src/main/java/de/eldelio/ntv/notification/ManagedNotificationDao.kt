/*
 * Room queries over the two notification tables. Inserts use REPLACE, so a row with an existing
 * primary key is overwritten, not rejected. Deletes return how many rows went. The timestamp
 * cleanups compare against created, which defaults to System.currentTimeMillis(), so callers pass
 * epoch milliseconds. Group membership is read through groupNotificationId, which can count or
 * clear every notification of one group. Single lookups use LIMIT 1 and return null when nothing
 * matches.
 */
package de.eldelio.ntv.notification

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The notifications shown and the groups they are shown in (ManagedNotificationDaoImpl runs the
 * queries).
 */
@Dao
interface ManagedNotificationDao {
    /**
     * Returns the SQLite rowId of the written row; an existing notificationId is replaced,
     * including its created time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotification(notification: ManagedNotification): Long

    /**
     * A group is replaced when both name and groupId match an existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroup(group: ManagedGroupNotification): Long

    /**
     * Matches on the primary key only; returns 0 if the row is gone.
     */
    @Delete
    fun deleteNotification(notification: ManagedNotification): Int

    /**
     * Deletes group rows, matched on name plus groupId, despite the method name.
     */
    @Delete
    fun deleteNotifications(notifications: List<ManagedGroupNotification>): Int

    /**
     * Example: passing now minus 86400000 removes notifications older than one day.
     */
    @Query("DELETE FROM ManagedNotification WHERE created < :timestamp")
    fun deleteNotificationsOlderThan(timestamp: Long): Int

    /**
     * Same age cleanup for group rows; member notifications are not touched here.
     */
    @Query("DELETE FROM ManagedGroupNotification WHERE created < :timestamp")
    fun deleteGroupsOlderThan(timestamp: Long): Int

    /**
     * Removes every notification that points at groupId; notifications without a group are never
     * matched.
     */
    @Query("DELETE FROM ManagedNotification WHERE groupNotificationId = :groupId")
    fun deleteNotificationsByGroupId(groupId: Int): Int

    /**
     * notificationId is the primary key, so at most one row can match anyway.
     */
    @Query("SELECT * FROM ManagedNotification WHERE notificationId = :nid LIMIT 1")
    operator fun get(nid: Int): ManagedNotification?

    @Query("SELECT * FROM ManagedGroupNotification WHERE name = :name LIMIT 1")
    fun getGroupByName(name: String): ManagedGroupNotification?

    @Query("SELECT * FROM ManagedGroupNotification WHERE notificationId = :notificationId")
    fun getGroupsByNotificationId(notificationId: Int): List<ManagedGroupNotification>

    /**
     * Returns an empty list when no groups are stored.
     */
    @Query("SELECT * FROM ManagedGroupNotification")
    fun getAllGroups(): List<ManagedGroupNotification>

    /**
     * The count lets a caller see whether a group still has members.
     */
    @Query("SELECT COUNT(*) FROM ManagedNotification WHERE groupNotificationId = :groupNotificationId ")
    fun countNotificationsByGroupId(groupNotificationId: Int): Int

    /**
     * Keeps only the rows whose ids are listed and removes all others.
     */
    @Query("DELETE FROM ManagedNotification WHERE NOT(notificationId IN (:notIds))")
    fun deleteNotificationsNotIn(notIds: List<Int>): Int

    /**
     * The Long id is compared against the Int notificationId column.
     */
    @Query("DELETE FROM ManagedNotification WHERE notificationId = :id")
    fun deleteNotificationById(id: Long): Int
}
