package de.syvovio.persistence.push;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.flow.Flow;

/**
 * The stored push messages of the push inbox (RecentPushMessageDao_Impl runs the queries).
 */
public interface RecentPushMessageDao
{
    /** How long a push message stays in the inbox. */
    long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);

    long put(RecentPushMessage message);

    /** Forgets the notification ids of messages older than the given time. */
    int clearNotificationIds(long age);

    /** Deletes the messages older than the given time. */
    int purge(long time);

    /** Deletes the messages that have outlived the inbox. */
    default int purge()
    {
        return purge(System.currentTimeMillis() - MAX_AGE_MILLIS);
    }

    RecentPushMessage getByArticleId(String id);

    Flow<List<RecentPushMessage>> getAllFlow();

    List<RecentPushMessage> getUnreadInTimeRange(long timeStart, long timeEnd);
}
