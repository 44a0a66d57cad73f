package de.eldelio.ntv.notification

import androidx.annotation.WorkerThread
import de.syvovio.persistence.push.RecentPushMessageRepository

/**
 * Remembers which push notifications are shown and in which group, so that a group's summary
 * goes when its last notification goes.
 */
class NotificationIdStore(
    recentPushMessageRepository: RecentPushMessageRepository,
    idGenerator: NotificationIdGenerator
) {
    private val groupRepository = NotificationGroupRepository(recentPushMessageRepository, idGenerator)
    private val notificationDao = recentPushMessageRepository.database.getManagedNotificationDao()

    /** Puts the notification into the group of that name; the group's id, or null for no group. */
    @WorkerThread
    fun groupIdFor(id: Int, groupName: String?): Int? = groupRepository.addToGroup(id, groupName)

    /**
     * Forgets the notification; returns the ids of the group summaries whose group is now empty,
     * which are to be cancelled.
     */
    @WorkerThread
    fun takeStoredIds(id: Int): Set<Int> = groupRepository.removeNotification(id)

    /** Forgets every notification that is no longer shown. */
    @WorkerThread
    fun saveActiveIds(activeIds: List<Int>) {
        notificationDao.deleteNotificationsNotIn(activeIds)
    }

    /** Forgets the groups and notifications older than the given time. */
    fun clearStale(staleAge: Long) = groupRepository.resetGroups(staleAge)
}
