/*
 * Stores received push messages in a Room database and keeps the push inbox's last invocation and
 * last view times in SharedPreferences. The last view time also lives in a state flow that is
 * combined with the DAO's flow of all messages, splitting them into fresh and older lists. The
 * companion exposes these lists as LiveData for Java callers through the instance the application
 * holds. Writing a message or clearing notification ids first queues a purge on Room's transaction
 * executor.
 */
package de.syvovio.persistence.push

import android.content.Context
import android.os.Bundle
import androidx.room.Room
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.NtvHandsetApplication
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.notification.NotificationBridge
import de.syvovio.persistence.longProp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine

class RecentPushMessageRepository(private val context: NtvApplication) {
    /**
     * Schema changes without a migration drop and recreate the tables, losing stored messages.
     */
    val database: PushDatabase by lazy {
        Room
            .databaseBuilder(context, PushDatabase::class.java, "pushMessages.db")
            .fallbackToDestructiveMigration()
            .build()
    }
    private val recentPushMessageDao get() = database.recentPushMessageDao

    private val sharedPreferences by lazy {
        context.getSharedPreferences("pushInboxTimestamps.prefs", Context.MODE_PRIVATE)
    }
    /**
     * Long.MIN_VALUE marks a missing value, so any real timestamp compares as later.
     */
    var latestPushInboxInvocation by
    sharedPreferences.longProp(PREF_LATEST_INVOCATION) { Long.MIN_VALUE }
        private set
    private var latestPushInboxView by
    sharedPreferences.longProp(PREF_LATEST_VIEW) { Long.MIN_VALUE }

    /**
     * Seeded once from preferences; recordView updates both afterwards.
     */
    private val latestPushInboxViewStateFlow = MutableStateFlow(latestPushInboxView)
    val latestPushInboxViewFlow = latestPushInboxViewStateFlow.asStateFlow()

    /**
     * Initialising this property reads the DAO, so the lazy database is built when the repository
     * is constructed.
     */
    val allFlow = recentPushMessageDao.getAllFlow()

    private object Keys {
        const val PREVIOUS_INVOCATION = "RECENT_PUSH_PREVIOUS_INVOCATION"
    }

    /** The messages that came after the inbox was last viewed, newest first. */
    val freshFlow = combine(allFlow, latestPushInboxViewFlow) { all, lastView -> all.filter { it.timestamp > lastView } }

    /** The messages the inbox has shown before, newest first. */
    val olderFlow = combine(allFlow, latestPushInboxViewFlow) { all, lastView -> all.filter { it.timestamp <= lastView } }

    companion object {
        /** Whether the push inbox is on screen. */
        @JvmStatic
        var inboxShowing = false

        /**
         * Requires the current application to be an NtvHandsetApplication, otherwise the cast
         * throws.
         */
        private val instance: RecentPushMessageRepository
            get() = (NtvApplication.getCurrentApplication() as NtvHandsetApplication).recentPushMessageRepository

        @JvmStatic
        fun getFreshPushMessagesLiveData(): LiveData<List<RecentPushMessage>> = instance.freshFlow.asLiveData()

        @JvmStatic
        fun getOlderPushMessagesLiveData(): LiveData<List<RecentPushMessage>> = instance.olderFlow.asLiveData()

        private const val PREF_PREVIOUS_INVOCATION = "previousPushInboxInvocation"
        private const val PREF_LATEST_INVOCATION = "latestPushInboxInvocation"
        private const val PREF_LATEST_VIEW = "latestPushInboxView"
    }

    /**
     * Hands the previous invocation time to the screen through args before storing the current
     * time. For example, with 1000 stored, args gets 1000 and the preference becomes now.
     */
    fun recordInvocation(args: Bundle) {
        args.putLong(Keys.PREVIOUS_INVOCATION, latestPushInboxInvocation)
        latestPushInboxInvocation = System.currentTimeMillis()
    }

    fun getPreviousInvocation(args: Bundle) = args.getLong(Keys.PREVIOUS_INVOCATION, Long.MIN_VALUE)

    fun getUnreadInTimeRange(timeStampStart: Long, timeStampEnd: Long) = database
        .recentPushMessageDao
        .getUnreadInTimeRange(timeStampStart, timeStampEnd)

    /**
     * Runs on Room's query executor. Does nothing when the article has no id or no stored message
     * matches it.
     */
    fun markRead(article: Article) {
        article.getId()?.let { articleId ->
            database.queryExecutor.execute {
                val recentPushMessage = recentPushMessageDao.getByArticleId(articleId)
                recentPushMessage?.let {
                    recentPushMessage.notificationId?.let { oldId ->
                        NotificationBridge.setBadgeCount(oldId)
                    }
                    recentPushMessage.readTimestamp = System.currentTimeMillis()
                    recentPushMessageDao.put(recentPushMessage)
                }
            }
        }
    }

    private fun purgeDatabase() {
        database.transactionExecutor.execute {
            recentPushMessageDao.purge()
        }
    }

    fun clearStaleNotificationIds(resetTimestamp: Long) {
        purgeDatabase()
        recentPushMessageDao.clearNotificationIds(resetTimestamp)
    }

    /**
     * Updating the state flow recomputes both lists. After a view at 5000, a message stamped 6000
     * is fresh and one stamped 5000 is older.
     */
    fun recordView(timestamp: Long) {
        latestPushInboxView = timestamp
        latestPushInboxViewStateFlow.value = timestamp
    }

    fun put(recentPushMessage: RecentPushMessage) =
        purgeDatabase().let { recentPushMessageDao.put(recentPushMessage) }
}
