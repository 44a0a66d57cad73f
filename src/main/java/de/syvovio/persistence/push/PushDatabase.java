package de.syvovio.persistence.push;

import androidx.room.RoomDatabase;

import de.eldelio.ntv.notification.ManagedNotificationDao;

/**
 * Room database of the push inbox: the received push messages and the notification groups
 * the push notifications are shown in.
 */
public abstract class PushDatabase extends RoomDatabase {

    public abstract RecentPushMessageDao getRecentPushMessageDao();

    public abstract ManagedNotificationDao getManagedNotificationDao();
}
