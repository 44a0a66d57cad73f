/*
 * Queues push-related work through WorkManager and carries out the registration, channel
 * subscription and delivery steps that this work triggers. Each static entry point in the
 * companion builds a one-time request for NewsServiceWorker whose input data holds an action
 * string and its parameters. It enqueues the request under a unique name with REPLACE, so a newer
 * request of the same name supersedes a pending one. The instance side, with the transport
 * supplied by subclasses, gets a registration id, compares it with the id stored in the news
 * preferences, resets and re-syncs channel subscriptions and commits sports push changes. Incoming
 * messages pass a global switch, a wanted-channel check and a duplicate check before a
 * notification is shown.
 */
package de.eldelio.ntv.notification

import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.preference.PreferenceManager
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import ac.ArticleTrackingData as ArticleTracking
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.PushedArticle
import de.eldelio.ntv.notification.push2016.BraviToManager
import de.eldelio.ntv.notification.push2016.SubscriptionChanges
import de.eldelio.ntv.tracking.PixelBroker
import de.eldelio.ntv.util.JSONUtil
import compat.SdkVersion
import org.json.JSONObject
import logging.Logger
import app.util2.CommonUtils
import de.eldelio.robotarms.util.StandardUtil
import app.resources.StringResourceIds
import de.eldelio.lit.ntv.android.R
import java.util.concurrent.TimeUnit

/**
 * Base for a concrete push transport: subclasses supply the id lookup and the server calls, and
 * this class decides when and in what order to invoke them against the stored preference state.
 */
abstract class PushSubscriptionManager internal constructor(
        protected val ntvApplication: NtvApplication) {

    companion object {
        /**
         * One week is 7*24*60*60*1000 = 604,800,000 ms, which still fits an Int, so two weeks come
         * to 1,209,600,000 ms.
         */
        private const val RENEW_REGISTRATION_THRESHOLD = 2 * (7 * 24 * 60 * 60 * 1000).toLong()
        /**
         * Four weeks are 2,419,200,000 ms, which is beyond Int range; converting to Long before
         * the final multiplication keeps the product from overflowing.
         */
        private const val FORCE_RENEW_REGISTRATION_THRESHOLD = 4 * (7 * 24 * 60 * 60 * 1000).toLong()

        private const val PACKAGE_PREFIX = "de.eldelio.lit.ntv.notification."
        /**
         * Keys under which a work request's input Data carries its parameters; buildWorkRequest
         * always sets WORK_PARAM_ACTION, and the other keys are set only by the entry points that
         * need them.
         */
        const val WORK_PARAM_ACTION = PACKAGE_PREFIX + "ACTION"
        const val WORK_PARAM_CHANNEL = PACKAGE_PREFIX + "CHANNEL"
        const val WORK_PARAM_ARTICLE = PACKAGE_PREFIX + "ARTICLE"
        const val WORK_PARAM_MESSAGE_DATA = PACKAGE_PREFIX + "MESSAGE_DATA"
        const val WORK_PARAM_NOTIFICATION_ID = PACKAGE_PREFIX + "NOTIFICATION_ID"

        const val ACTION_UPDATE = PACKAGE_PREFIX + "UPDATE"
        const val ACTION_INIT = "INIT_PUSH"
        const val ACTION_REBOOTED = PACKAGE_PREFIX + "BOOT_COMPLETE"
        const val ACTION_PACKAGE_REPLACED = PACKAGE_PREFIX + "PACKAGE_REPLACED"
        const val ACTION_SUBSCRIBE = PACKAGE_PREFIX + "SUBSCRIBE"
        const val ACTION_UNSUBSCRIBE = PACKAGE_PREFIX + "UNSUBSCRIBE"
        const val ACTION_DELIVER = PACKAGE_PREFIX + "DELIVER"
        const val ACTION_DELIVER_DEBUG = "DELIVER_DEBUG"

        const val ACTION_NOTIFICATION_DELETED = "DELETE"

        const val EXTRA_NOTIFICATION_ID = "notificationId"
        const val EXTRA_GROUP_NOTIFICATION_ID = "groupNotificationId"

        private val TAG = PushSubscriptionManager::class.java.simpleName

        /** Whether the app registered a push transport that works on this device. */
        @JvmStatic
        fun isSupported(): Boolean = NtvApplication.getCurrentApplication().isNewsServiceSupported

        /**
         * Every entry point returns true once the work is enqueued; the request name becomes
         * "NewsService.Work.update", so a second call before the first runs leaves only the newer
         * request pending.
         */
        @JvmStatic
        fun updateService(context: Context): Boolean {
            enqueueWork(context, "update", buildWorkRequest(ACTION_UPDATE)
                    .build())
            return true
        }

        @JvmStatic
        fun initService(context: Context): Boolean {
            enqueueWork(context, "init", buildWorkRequest(ACTION_INIT).build())
            return true
        }

        @JvmStatic
        fun notifyReboot(context: Context): Boolean {
            enqueueWork(context, "notfiyReboot",
                    buildWorkRequest(ACTION_REBOOTED).build())
            return true
        }

        @JvmStatic
        fun notifyPackageReplaced(context: Context): Boolean {
            enqueueWork(context, "notifyPackageReplaced",
                    buildWorkRequest(ACTION_PACKAGE_REPLACED).build())
            return true
        }

        /**
         * Uses the same unique name as subscribe for this channel, so only the most recent of the
         * two pending requests for a channel survives.
         */
        @JvmStatic
        fun unsubscribe(context: Context, newsChannel: String): Boolean {
            enqueueWork(context, "updateChannelSubscription:" + newsChannel,
                    buildWorkRequest(ACTION_UNSUBSCRIBE) {
                        putString(WORK_PARAM_CHANNEL, newsChannel)
                    }.build())
            return true
        }

        @JvmStatic
        fun subscribe(context: Context, newsChannel: String): Boolean {
            // Subscribe and unsubscribe share one name prefix, so the latest request for a
            // channel replaces a pending request of the other.
            enqueueWork(context, "updateChannelSubscription:" + newsChannel,
                    buildWorkRequest(ACTION_SUBSCRIBE) {
                        putString(WORK_PARAM_CHANNEL, newsChannel)
                    }.build())
            return true
        }

        /**
         * Unlike subscribe, this sets no channel parameter: only WORK_PARAM_NOTIFICATION_ID goes
         * into the input data, and the unique name is built from the notification id, e.g. 42
         * gives "NewsService.Work.updateChannelSubscription:42".
         */
        fun scheduleChannelSubscribe(context: Context, notificationId: Int): Boolean {
            enqueueWork(context, "updateChannelSubscription:" + notificationId,
                    buildWorkRequest(ACTION_SUBSCRIBE) {
                        putInt(WORK_PARAM_NOTIFICATION_ID, notificationId)
                    }.build())
            return true
        }

        @JvmStatic
        fun deliverPushMessage(context: Context, article: PushedArticle): Boolean {
            // The current time in milliseconds is used as the name, so two debug deliveries in the
            // same millisecond replace each other. The article goes in as a JSON string because
            // Data holds only primitives and strings.
            enqueueWork(context, System.currentTimeMillis().toString(),
                    buildWorkRequest(ACTION_DELIVER_DEBUG) {
                        putString(WORK_PARAM_ARTICLE,
                                JSONUtil.writeObject(article).toString())
                    }.build())
            return true
        }

        @JvmStatic
        fun deliverPushMessage(context: Context, message: Map<String, String>?): Boolean {
            // A null message is the only path that returns false; it is tracked as discarded and
            // reported to Crashlytics without enqueuing anything.
            if (message == null) {
                PixelBroker.trackSimple("Push", "Verworfen",
                        "Abort: message was empty", AppLocator.getNtvApplication(context))
                FirebaseCrashlytics.getInstance()
                        .recordException(IllegalStateException("Received push message was empty"))
                return false
            }

            val messageData = JSONUtil.asJson(message)
            // A random UUID gives each message its own unique work name, so with REPLACE no
            // delivery ever cancels another pending delivery.
            val messageId = java.util.UUID.randomUUID().toString()

            val workRequestBuilder = buildWorkRequest(ACTION_DELIVER) {
                putString(WORK_PARAM_MESSAGE_DATA, messageData.toString())
            }

            // Messages of channel 6 are expedited and retried with a short exponential backoff.
            if (message["channel"] == "6") {
                // If the app has no expedited quota left, WorkManager runs this request as
                // ordinary work instead of rejecting it.
                workRequestBuilder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                workRequestBuilder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL,
                        3, TimeUnit.SECONDS)
            }

            enqueueWork(context, messageId, workRequestBuilder.build())
            return true
        }

        /**
         * The small icon of a push notification; every push, whatever its id or page, shows the
         * app's push icon.
         */
        @JvmStatic
        fun iconFor(context: Context, notificationId: Int, page: Int?): Int =
                R.drawable.push_opendr_notification_icon

        fun createNotificationIntent(context: Context, notificationId: Int,
                                     groupNotificationId: Int?): PendingIntent {
            // The request code is the notification id, so each notification gets its own intent.
            // FLAG_IMMUTABLE exists only from API 23 on, so older versions pass only the update flag.
            return PendingIntent.getBroadcast(
                    context, notificationId, NotificationEventReceiver.createIntent(context,
                    notificationId, groupNotificationId),
                    if (SdkVersion.isAtLeast(Build.VERSION_CODES.M))
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * The action is put before the caller's block runs on the same Data builder, so a block
         * that also writes WORK_PARAM_ACTION would overwrite it. The request builder is returned
         * unbuilt so callers can still add expedite or backoff settings.
         */
        private fun buildWorkRequest(action: String,
                                     workParams: Data.Builder.() -> Unit = {})
                : OneTimeWorkRequest.Builder {
            val builder = OneTimeWorkRequestBuilder<NewsServiceWorker>()
            val workData = Data.Builder()
            workData.putString(WORK_PARAM_ACTION, action)
            workParams.invoke(workData)
            builder.setInputData(workData.build())

            return builder
        }

        /**
         * Every name gets the "NewsService.Work." prefix; the REPLACE policy cancels any
         * unfinished work with the same name before enqueuing this one.
         */
        private fun enqueueWork(context: Context, id: String, work: OneTimeWorkRequest) {
            WorkManager.getInstance(context).enqueueUniqueWork("NewsService.Work.${id}",
                    ExistingWorkPolicy.REPLACE, work)
        }
    }

    /**
     * Both are resolved from the application on first use rather than at construction.
     */
    private val newsPreferences: NewsPreferences by lazy { this.ntvApplication.newsPreferences }
    private val sportsPushManager: BraviToManager by lazy { this.ntvApplication.sportsPushManager }
    /**
     * Read from the application config on every access and throws IllegalStateException when no
     * push config is present, which aborts the calling step.
     */
    private val pushConfig: PushConfig
        get()
        {
            return ntvApplication.applicationConfig.pushConfig
                    ?: throw IllegalStateException("Push configuration unavailable.")
        }

    /**
     * May return null. updateRegistrationId and changeSubscription catch its exceptions and treat
     * them as null, while updateServers lets them propagate to its caller.
     */
    protected abstract fun determineRegistrationId(): String?

    @Throws(Exception::class)
    protected abstract fun subscribeChannel(newsChannel: String, channelId: String)

    @Throws(Exception::class)
    protected abstract fun unsubscribeChannel(newsChannel: String, channelId: String)

    @Throws(Exception::class)
    protected abstract fun unregister()

    @Throws(Exception::class)
    protected abstract fun sendClearSubscriptionsRequest(registrationId: String)

    /**
     * The sports manager applies its local changes only when this returns true.
     */
    protected abstract fun commitSportsPushTransaction(sportsPushManager: BraviToManager,
                                                       registrationId: String,
                                                       changes: SubscriptionChanges): Boolean

    @Throws(Exception::class)
    abstract fun setupNewsService()

    /**
     * A blank id does nothing. Otherwise it records the reset time, unsubscribes each active
     * channel, clears all stored channels, then clears the server-side subscriptions. An exception
     * from unsubscribeChannel is not caught here, so the clearing and unregistration steps are
     * then skipped and the caller receives it.
     */
    private fun resetSubscriptions(registrationId: String) {
        if (registrationId.isNotBlank()) {
            newsPreferences.setLastResetTime(System.currentTimeMillis())

            // Iterates over a copy of the active set, so changes to the stored set during the loop
            // do not affect the iteration.
            for (channel in ArrayList(newsPreferences.channelsFor(SubscriptionState.SUBSCRIPTION_ACTIVE))) {
                unsubscribeChannel(registrationId, channel)
            }

            newsPreferences.clearChannels()

            unregisterOutdatedId(registrationId)
        }
    }

    /**
     * A failing lookup is printed and turned into null, and that null is stored as well, replacing
     * any id saved before.
     */
    protected fun updateRegistrationId(): String? {
        val registrationId: String? = try {
            determineRegistrationId()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
        newsPreferences.setRegistrationId(registrationId)
        return registrationId
    }

    /**
     * The id is marked unregistered only after the clear request returns normally; any failure is
     * logged and swallowed, so callers continue.
     */
    private fun unregisterOutdatedId(registrationId: String) {
        try {
            if (CommonUtils.hasText(registrationId)) {
                sendClearSubscriptionsRequest(registrationId)

                newsPreferences.markUnregistered()
            }
        } catch (ex: Exception) {
            Logger.error(TAG, "Unregistration of outdated id failed.", ex)
        }

    }

    /**
     * Returns true if any channel failed. Each channel that succeeds is marked done for the given
     * state, and states other than SUBSCRIBE and UNSUBSCRIBE do nothing and return false.
     */
    private fun syncChannelSubscriptions(registrationId: String,
                                         subscriptionState: SubscriptionState): Boolean {
        var hadException = false

        // Copied into a HashSet so that marking channels done inside the loop does not change the
        // set being iterated.
        val closure = HashSet(newsPreferences.channelsFor(subscriptionState))

        when (subscriptionState) {
            SubscriptionState.SUBSCRIBE -> for (toSubscribe in closure) {
                try {
                    subscribeChannel(registrationId, toSubscribe)
                    newsPreferences.markChannelDone(toSubscribe, subscriptionState)
                } catch (ex: Exception) {
                    Logger.error(TAG,
                            String.format("%s of new channel '%s' failed",
                                    subscriptionState.name, toSubscribe), ex)
                    hadException = true
                }
            }
            SubscriptionState.UNSUBSCRIBE -> for (toUnsubscribe in closure) {
                try {
                    unsubscribeChannel(registrationId, toUnsubscribe)
                    newsPreferences.markChannelDone(toUnsubscribe, subscriptionState)
                } catch (ex: IllegalArgumentException) {
                    Logger.error(TAG,
                            String.format("%s of new channel '%s' failed",
                                    subscriptionState.name, toUnsubscribe), ex)
                    newsPreferences.markChannelDone(toUnsubscribe, subscriptionState)
                    hadException = true
                } catch (ex: Exception) {
                    Logger.error(TAG,
                            String.format("%s of new channel '%s' failed",
                                    subscriptionState.name, toUnsubscribe), ex)
                    hadException = true
                }
            }
            else -> {
                // don't care
            }
        }

        return hadException
    }

    /**
     * Trace: stored "A", new "B" resets under "A", which already sends the clear request, and the
     * branch below sends it for "A" a second time. Stored blank, new "B", registration pending:
     * channels are cleared and "B" is stored. New null: "A" is reset and nothing is synced.
     */
    private fun applyRegistrationId(registrationId: String?) {
        val oldRegistrationId = newsPreferences.registrationId
        if (registrationId != oldRegistrationId && !oldRegistrationId.isNullOrBlank()) {
            resetSubscriptions(oldRegistrationId)
        }

        if (CommonUtils.hasText(registrationId)) {
            if (registrationId != oldRegistrationId) {
                if (!oldRegistrationId.isNullOrBlank()) {
                    unregisterOutdatedId(oldRegistrationId)
                } else if (newsPreferences.isRegistrationPending) {
                    newsPreferences.clearChannels()
                    newsPreferences.setRegistrationId(registrationId)
                }
            }

            // Available channels are refreshed from the push config first; subscriptions are then
            // sent before unsubscriptions.
            newsPreferences.setAvailableChannels(pushConfig.channels)

            syncChannelSubscriptions(registrationId!!, SubscriptionState.SUBSCRIBE)
            syncChannelSubscriptions(registrationId, SubscriptionState.UNSUBSCRIBE)
        }
    }

    /**
     * If the transaction reports failure, applyChanges is not called and the sports manager is
     * left as it was.
     */
    private fun commitSportsPush(registrationId: String) {
        val changes = sportsPushManager.getSubscriptionChanges()
        if (commitSportsPushTransaction(sportsPushManager, registrationId, changes)) {
            sportsPushManager.applyChanges(changes)
        }
    }

    /**
     * The user's channel choice is written to the preferences first, so the sync inside
     * applyRegistrationId already includes it.
     */
    internal fun changeSubscription(newsChannel: String, state: SubscriptionState) {
        when (state) {
            SubscriptionState.SUBSCRIBE -> newsPreferences.addUserChannel(newsChannel)
            SubscriptionState.UNSUBSCRIBE -> newsPreferences.removeUserChannel(newsChannel)
            else -> {
                // don't care
            }
        }

        // The new id is stored only after applyRegistrationId has compared it against the stored
        // one.
        val registrationId: String? = try {
            determineRegistrationId()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
        applyRegistrationId(registrationId)
        newsPreferences.setRegistrationId(registrationId)
    }

    /**
     * The global push switch defaults to enabled when the preference is missing; detailed message
     * logging happens only in test releases or debug mode.
     */
    internal open fun deliver(data: JSONObject) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ntvApplication)
        val stopDelivery: Boolean
        val pushEnabled = sharedPrefs.getBoolean(
                ntvApplication.getString(StringResourceIds.preferenceKeyPushGlobalEnabled), true)
        stopDelivery = !pushEnabled
        val logPushDeliveries = this.ntvApplication.isTestRelease || this.ntvApplication.isDebugMode

        if (logPushDeliveries) {
            Logger.debug(TAG, "Message Data: $data")
        }

        if (stopDelivery) {
            PixelBroker.trackSimple("Push", "Verworfen",
                    "push deactivated", ntvApplication)
        } else {
            // Messages carrying a "format" field are shown directly
            if (data.has("format")) {
                NotificationBridge.showNotification(data, false)
            } else {
                handleIncomingPush(PushMessage(data, ntvApplication))
            }
        }

        // A disabled switch is reported to Crashlytics as well as tracked, after the delivery
        // decision has been made.
        if (stopDelivery) {
            FirebaseCrashlytics.getInstance().log("received push message despite having " +
                    "paused subscriptions: $data")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("received " +
                    "push message despite having paused subscriptions"))
        }
    }

    /**
     * Every message is tracked as received first, listing all its channels, before any filtering.
     */
    private fun handleIncomingPush(message: PushMessage) {
        PixelBroker.track("Push", "Empfang",
                message.channels.joinToString(","),
                ArticleTracking(message.article), ntvApplication)

        var deliver = false
        // Picks the first channel in the message's order that the user wants and makes it the
        // message's channel. For channels ["3","6"] with only "6" wanted, the message is shown and
        // tracked as channel "6".
        for (channel in message.channels) {
            if (newsPreferences.isChannelWanted(channel)) {
                message.overrideChannel(channel)
                deliver = true
                break
            }
        }

        if (deliver) {
            // The message is recorded before the notification is shown, so the same message
            // arriving again is dropped as a duplicate.
            if (newsPreferences.isNewMessage(message)) {
                newsPreferences.recordMessage(message)
                NotificationBridge.showLegacyNotification(message, false)
            } else {
                PixelBroker.track("Push", "Verworfen", "duplicate",
                        ArticleTracking(message.article), ntvApplication)

                if (ntvApplication.applicationConfig.isPushDiagnosticsEnabled) {
                    FirebaseCrashlytics.getInstance().log("message received: $message")
                    FirebaseCrashlytics.getInstance()
                            .recordException(IllegalStateException("Received push got dropped " +
                                    "because of duplicate filtering"))
                }
            }
        } else {
            Logger.error(TAG,
                    "Dropping news of unwanted channel '%s'".format(message.channel))
            PixelBroker.track("Push", "Verworfen",
                    "channel ${message.channel} not selected by user",
                    ArticleTracking(message.article), ntvApplication)

            // With diagnostics enabled, a drop caused by an empty channel is reported separately
            // from one caused by the user's selection.
            if (ntvApplication.applicationConfig.isPushDiagnosticsEnabled) {
                FirebaseCrashlytics.getInstance().log("message received: $message")
                FirebaseCrashlytics.getInstance().log("selected channels: ${newsPreferences
                        .userSelectedChannels.toTypedArray().contentToString()}")

                if (!message.channel.isNullOrBlank()) {
                    FirebaseCrashlytics.getInstance()
                            .recordException(IllegalStateException("Received push got dropped " +
                                    "because of user selections"))
                } else {
                    FirebaseCrashlytics.getInstance()
                            .recordException(IllegalStateException("Received push had empty channel"))
                }
            }
        }
    }

    /**
     * Called from the worker; exceptions from the id lookup propagate, and a null id becomes the
     * empty string before it is stored as the push token.
     */
    @Throws(Exception::class)
    internal fun updateServers() {
        val currentRegistrationId = CommonUtils.nullToEmpty(determineRegistrationId())
        ntvApplication.globalPreferences.setPushToken(currentRegistrationId)
        // A changed push config id forces a full reset, using the stored id or, if that is empty,
        // the current one.
        if (ntvApplication.applicationConfig.getPushConfigId() !=
                newsPreferences.getConfigId()) {
            newsPreferences.setConfigId(ntvApplication.applicationConfig.getPushConfigId())
            val backupRegistationId = StandardUtil.fallbackOnEmpty(
                    newsPreferences.getRegistrationId(), currentRegistrationId)
            resetSubscriptions(backupRegistationId!!)
        } else if ( newsPreferences.getLastUpdateTime() < System.currentTimeMillis() -
                RENEW_REGISTRATION_THRESHOLD && System.currentTimeMillis() % 10 == 7L
                || newsPreferences.getLastUpdateTime() < System.currentTimeMillis() -
                FORCE_RENEW_REGISTRATION_THRESHOLD) {
            val backupRegistationId = StandardUtil.fallbackOnEmpty(
                    newsPreferences.getRegistrationId(), currentRegistrationId)
            resetSubscriptions(backupRegistationId!!)
        }

        // Sports changes are committed before the news id is applied, using the current id even
        // when it is empty.
        commitSportsPush(currentRegistrationId)
        applyRegistrationId(currentRegistrationId)

        try {
            val oldRegistrationId = newsPreferences.getRegistrationId()
            // A stored, non-pending registration with no sports subscriptions is unregistered from
            // the push service entirely; a failure is logged and reported instead of being thrown.
            if (!oldRegistrationId.isNullOrBlank() &&
                    !newsPreferences.isRegistrationPending
                    && !sportsPushManager.hasSubscriptions()) {
                unregister()
                newsPreferences.markUnregistered()
            }
        } catch (ex: Exception) {
            Logger.warn(TAG, "Failed to unregister from push service", ex)
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }
}
