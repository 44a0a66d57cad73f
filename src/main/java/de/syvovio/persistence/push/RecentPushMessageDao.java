package de.syvovio.persistence.push;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.flow.Flow;

/**
 * The stored push messages of the push inbox (RecentPushMessageDao_Impl runs the queries).
 */
public abstract class RecentPushMessageDao
{
    /** How long a push message stays in the inbox. */
    static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);

    public abstract long put(RecentPushMessage message);

    /** Forgets the notification ids of messages older than the given time. */
    public abstract int clearNotificationIds(long age);

    /** Deletes the messages older than the given time. */
    public abstract int purge(long time);

    /** Deletes the messages that have outlived the inbox. */
    public int purge()
    {
        return purge(System.currentTimeMillis() - MAX_AGE_MILLIS);
    }

    public abstract RecentPushMessage getByArticleId(String id);

    public abstract Flow<List<RecentPushMessage>> getAllFlow();

    public abstract List<RecentPushMessage> getUnreadInTimeRange(long timeStart, long timeEnd);
}
