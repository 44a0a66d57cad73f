/*
 * Keeps a database record of which push notifications belong to which named group and which id
 * each group's header notification uses. All entries are read and written through the
 * managed-notification DAO of the push database taken from the recent-push-message repository.
 * addToGroup and removeNotification each run one worker-thread routine from the companion inside a
 * database transaction. Removal tears down groups keyed by the given id, deletes the
 * notification's entry and reports its group if that group is left with no members. resetGroups
 * and deleteNotifications call the DAO directly, without a transaction.
 */
package de.eldelio.ntv.notification

import androidx.annotation.WorkerThread
import de.syvovio.persistence.push.PushDatabase
import de.syvovio.persistence.push.RecentPushMessageRepository
import logging.Logger
import logtags.LogTag
import java.util.concurrent.Callable

/**
 * Organizes assignment of notifications to groups.
 */
class NotificationGroupRepository(
    recentPushMessageRepository: RecentPushMessageRepository,
    private val idGenerator: NotificationIdGenerator
) {

    /**
     * Taken from the push message repository, so group entries share that database, its query
     * executor and its transactions.
     */
    private val database: PushDatabase = recentPushMessageRepository.database
    private val notificationDao = database.getManagedNotificationDao()

    init {
        // Runs on the database's query executor so the DAO read for the startup log happens off
        // the constructing thread.
        database.queryExecutor.execute { logManagedGroups(this) }
    }

    companion object {
        private fun logManagedGroups(notificationGroupRepository: NotificationGroupRepository) {
            val managedGroups = notificationGroupRepository.notificationDao.getAllGroups()
            Logger.debug(
                LogTag.of(notificationGroupRepository),
                managedGroups.joinToString("\n", "Currently managed notification groups:") { group ->
                    "${group.name}, id ${group.notificationId}"
                }
            )
        }

        /**
         * Expects to run inside the transaction opened by removeNotification. Returns the group
         * header id only if removing this notification left its group with no members; otherwise
         * it returns an empty set.
         */
        @WorkerThread
        private fun deleteNotificationAndEmptyGroups(
            notificationGroupRepository: NotificationGroupRepository,
            id: Int
        ): MutableSet<Int> {

            fun delete(notification: ManagedNotification) {
                Logger.debug(LogTag.of(notificationGroupRepository), "Delete notification $id")
                notificationGroupRepository.notificationDao.deleteNotification(notification)
            }

            fun isGroupEmpty(groupId: Int): Int? {
                // The count is taken after the notification was deleted, so zero means it was the
                // group's last member.
                val isEmpty = notificationGroupRepository.notificationDao.countNotificationsByGroupId(groupId) == 0
                return if (isEmpty) groupId else null
            }

            fun deleteGroup(groupId: Int) {
                Logger.debug(LogTag.of(notificationGroupRepository), "Remove empty group notification $groupId")
                notificationGroupRepository.deleteGroups(groupId)
            }

            fun deleteEmptyGroups(notification: ManagedNotification): MutableSet<Int> {
                val deleted = mutableSetOf<Int>()
                val groupId = notification.groupNotificationId
                if (groupId != null) {
                    // Adding to the set yields Unit, which is non-null, so the group is deleted
                    // exactly when it was found empty.
                    isGroupEmpty(groupId)?.let { deleted += it }
                        ?.also { deleteGroup(groupId) }
                }
                return deleted
            }

            val result = mutableSetOf<Int>()
            // First removes any groups whose header id equals id, together with their member
            // entries, so removing a header clears its whole group.
            notificationGroupRepository.deleteGroups(id)
            // A missing entry leaves the result empty. Deletion must come before
            // deleteEmptyGroups, or the count would still include this notification.
            notificationGroupRepository.notificationDao.get(id)?.also { notification ->
                delete(notification)
                result += deleteEmptyGroups(notification)
            }
            return result
        }

        /**
         * Example: a first addToGroup(42, "sport") with the generator yielding 1000 stores group
         * (sport, 1000), a header entry 1000 without a group and entry 42 in group 1000, and
         * returns 1000. A later addToGroup(43, "sport") only adds entry 43 in group 1000. A null
         * or blank name stores the entry without a group and returns null.
         */
        @WorkerThread
        @Suppress("NAME_SHADOWING")
        private fun assignGroup(
            notificationGroupRepository: NotificationGroupRepository,
            groupName: String?,
            pushMessageId: Int
        ): Int? {

            // Stores the group row and an entry for the header id itself, which carries no group
            // id.
            fun insert(groupName: String, newGroupId: Int): Int {
                notificationGroupRepository.notificationDao.insertGroup(
                    ManagedGroupNotification(
                        groupName,
                        newGroupId
                    )
                )
                notificationGroupRepository.notificationDao.insertNotification(
                    ManagedNotification(
                        newGroupId,
                        null
                    )
                )
                Logger.debug(LogTag.of(notificationGroupRepository), "Creating new group $groupName")
                return newGroupId
            }

            fun insertNotification(notificationGroupRepository: NotificationGroupRepository,
                                   pushMessageId: Int, groupId: Int?) {
                notificationGroupRepository.notificationDao.insertNotification(
                    ManagedNotification(pushMessageId, groupId)
                )
            }

            return isValidGroupName(groupName)?.let { groupName ->
                val existing = notificationGroupRepository.notificationDao.getGroupByName(groupName)
                // An existing group with the same name is reused, so one name maps to one header
                // id.
                val id = if (null != existing)
                    existing.notificationId
                else {
                    // A new header id is drawn from the generator only when the name is unseen.
                    val inserted = insert(groupName, notificationGroupRepository.idGenerator.next())
                    inserted
                }
                insertNotification(notificationGroupRepository, pushMessageId, id)
                Logger.debug(LogTag.of(notificationGroupRepository), "Using id $id for group $groupName")
                id
            } ?: run {
                insertNotification(notificationGroupRepository, pushMessageId, null)
                null
            }
        }
    }

    /**
     * Tears down all notification groups of the specified id.
     */
    @WorkerThread
    private fun deleteGroups(id: Int) {
        // takeUnless turns an empty result into null, so nothing is deleted when no group has this
        // header id.
        val groups = notificationDao.getGroupsByNotificationId(id).takeUnless(List<ManagedGroupNotification>::isEmpty)
        if (null != groups) {
            for (notificationGroup in groups) {
                Logger.debug(LogTag.of(this), "Delete group ${notificationGroup.notificationId} ${notificationGroup.name}")
                // Member entries of each group go first; the group rows themselves are removed
                // afterwards in one call.
                notificationDao.deleteNotificationsByGroupId(notificationGroup.notificationId)
            }
            notificationDao.deleteNotifications(groups)
        }
    }


    /**
     * Deletes internally managed notification entries referred by the
     * specified list. Note that any now empty groups will not
     * be deleted.
     */
    @WorkerThread
    fun deleteNotifications(pushMessageId: ArrayList<ManagedNotification>?) {
        // A null or empty list is a no-op.
        if (pushMessageId != null && pushMessageId.size > 0) {
            pushMessageId.forEach { notificationDao.deleteNotification(it) }
        }
    }

    /**
     * Removes any internal references to the specified notification id
     * and returns the IDs (at most one) of group header notifications
     * whose group became empty.
     */
    fun removeNotification(id: Int) : Set<Int> =
        database.runInTransaction(Callable { deleteNotificationAndEmptyGroups(this, id) })

    /**
     * Runs the name lookup, the insert of a new group and the insert of the member entry in one
     * transaction, so they commit or fail together. Returns the header id to post the notification
     * under, or null when it is ungrouped.
     */
    fun addToGroup(id: Int, groupName: String?): Int? =
            database.runInTransaction(Callable { assignGroup(this, groupName, id) })

    fun resetGroups(expiryBoundary: Long) {
        // Drops groups and notification entries older than the boundary and sums both DAO counts
        // for the log. These calls run on the caller's thread without a transaction.
        val numberOfRemovals = notificationDao.deleteGroupsOlderThan(expiryBoundary) +
                notificationDao.deleteNotificationsOlderThan(expiryBoundary)
        Logger.warn(LogTag.of(this), "Reset notification groups (removed $numberOfRemovals entries) ")
    }

}

/**
 * Returns the name itself when it has a non-whitespace character, so null, empty and blank names
 * all mean ungrouped.
 */
private fun isValidGroupName(groupName: String?) =
        groupName?.takeIf { it.isNotBlank() }
