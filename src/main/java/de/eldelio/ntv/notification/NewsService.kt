package de.eldelio.ntv.notification

import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.preference.PreferenceManager
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.eldelio.ntv.appframe.AppUtils
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.PushedArticle
import de.eldelio.ntv.notification.push2016.SportsPendingChanges
import de.eldelio.ntv.notification.push2016.SportsPushManager
import de.eldelio.ntv.tracking.PixelBroker
import de.eldelio.ntv.util.JSONUtil
import compat.SdkVersion as ApiLevel
import logging.Logger
import de.eldelio.robotarms.util.StringUtils as CollectionUtils
import org.json.JSONObject
import sb.StringResources
import ac.ArticleTrackingData as TrackingData
import java.util.concurrent.TimeUnit

/**
 * Keeps local channel state and the push-provider registration in step; subclasses supply the
 * provider calls.
 */
abstract class NewsService(protected val ntvApplication: NtvApplication) {

    /**
     * Lazy, so the application is only asked for these once they are first used.
     */
    private val newsPreferences: NewsPreferences by lazy { ntvApplication.newsPreferences }
    private val sportsPushManager: SportsPushManager by lazy { ntvApplication.sportsPushManager }
    /**
     * Read on every access, so a later configuration change is picked up; throws when no push
     * configuration is loaded.
     */
    private val pushConfiguration: PushConfiguration
        get() = ntvApplication.applicationConfig.pushConfiguration ?: throw IllegalStateException("Push configuration unavailable.")

    abstract fun setupNewsService()

    /**
     * Ermittelt die Registrierungs-ID beim Push-Dienst.
     */
    protected abstract fun determineRegistrationId(): String?

    /**
     * Startet die Deregistrierung beim Push-Server.
     */
    protected abstract fun unregister()

    protected abstract fun subscribeChannel(registrationId: String, channel: String)

    protected abstract fun unsubscribeChannel(registrationId: String, channel: String)

    protected abstract fun sendClearSubscriptionsRequest(registrationId: String)

    protected abstract fun commitSportsPushTransaction(sportsPushManager: SportsPushManager, registrationId: String, pendingChanges: SportsPendingChanges): Boolean

    private fun resetRegistration(registrationId: String) {
        // Blank ids are ignored entirely, so no reset timestamp is written for them.
        if (registrationId.isNotBlank()) {
            newsPreferences.lastChannelReset = System.currentTimeMillis()
            val activeSubscriptions = newsPreferences.getChannelsByState(SubscriptionState.SUBSCRIPTION_ACTIVE)
            // Iterates over a copy, so changes to the stored channel set during the loop do not
            // disturb the iteration.
            for (active in ArrayList(activeSubscriptions)) {
                unsubscribeChannel(registrationId, active)
            }
            newsPreferences.clearSubscriptions()
            unregisterOutdatedId(registrationId)
        }
    }

    /**
     * Versucht, die angegebene (veraltete) NewsService-Registrierung zu entfernen.
     *
     * @param oldRegistrationId Die abzumeldende Registrierungs-ID.
     */
    private fun unregisterOutdatedId(oldRegistrationId: String) {
        // Failures are only logged; the stored id is cleared only if the clear request succeeded.
        try {
            if (CollectionUtils.isNotEmpty(oldRegistrationId)) {
                sendClearSubscriptionsRequest(oldRegistrationId)
                newsPreferences.clearRegistrationId()
            }
        } catch (e: Exception) {
            Logger.w(TAG, String.format("Unregistration of outdated id failed."), e)
        }
    }

    /**
     * Verwaltet die Registrierung des Service unter Berücksichtigung des Speichers.
     *
     * @param newRegistrationId Die zuzuweisende Registrierungs-ID.
     */
    private fun updateRegistration(newRegistrationId: String?) {
        val oldRegistrationId = newsPreferences.registrationId
        if (newRegistrationId != oldRegistrationId && oldRegistrationId != null && oldRegistrationId.isNotBlank()) {
            // reset subscriptions to old registration id
            resetRegistration(oldRegistrationId)
        }
        if (newRegistrationId != null && CollectionUtils.isNotEmpty(newRegistrationId)) {
            if (newRegistrationId != oldRegistrationId) {
                if (oldRegistrationId != null && oldRegistrationId.isNotBlank()) {
                    unregisterOutdatedId(oldRegistrationId)
                } else if (newsPreferences.isStateEmpty) {
                    newsPreferences.clearSubscriptions()
                    newsPreferences.registrationId = newRegistrationId
                    // A first registration without any channel state sets the selected channels
                    // to the configured defaults; pushConfiguration throws if the configuration has none.
                    newsPreferences.userSelectedChannels = pushConfiguration.defaultChannels
                }
            }

            // subscribe to new channels
            updateChannelSubscriptions(newRegistrationId, SubscriptionState.SUBSCRIBE)

            // unsubscribe from removed channels
            updateChannelSubscriptions(newRegistrationId, SubscriptionState.UNSUBSCRIBE)
        }
    }

    /**
     * Pflegt die Registrierungsinformationen im Server beim Aktualisieren der
     * Registrierungsinformationen.
     *
     * @param registrationId Die zu verwendende Registrierungs-ID.
     */
    private fun commitSportsPush(registrationId: String) {
        val pendingChanges = sportsPushManager.pendingChanges
        // Pending changes are applied only after the transaction succeeds; otherwise they stay
        // pending for the next run.
        if (commitSportsPushTransaction(sportsPushManager, registrationId, pendingChanges)) {
            sportsPushManager.applyPendingChanges(pendingChanges)
        }
    }

    private fun updateChannelSubscriptions(newRegistrationId: String, subscriptionChange: SubscriptionState): Boolean {
        var failure = false
        // Copied first, because updateChannelState changes the very states this set was selected
        // by while the loop runs.
        val transitionChannels: Set<String> = HashSet(newsPreferences.getChannelsByState(subscriptionChange))
        when (subscriptionChange) {
            SubscriptionState.SUBSCRIBE -> for (channel in transitionChannels) {
                try {
                    // On failure the channel stays in SUBSCRIBE and is retried by the next update.
                    subscribeChannel(newRegistrationId, channel)
                    newsPreferences.updateChannelState(channel, subscriptionChange)
                } catch (e: Exception) {
                    Logger.w(TAG, String.format("%s of new channel '%s' failed", subscriptionChange.name, channel), e)
                    failure = true
                }
            }
            SubscriptionState.UNSUBSCRIBE -> for (channel in transitionChannels) {
                try {
                    unsubscribeChannel(newRegistrationId, channel)
                    // Any other failure leaves the channel in UNSUBSCRIBE, so the next
                    // updateRegistration retries it.
                    newsPreferences.updateChannelState(channel, subscriptionChange)
                } catch (e: java.lang.IllegalArgumentException) {
                    // remember as deactivated anyway
                    Logger.w(TAG, String.format("%s of new channel '%s' failed", subscriptionChange.name, channel), e)
                    newsPreferences.updateChannelState(channel, subscriptionChange)
                    failure = true
                } catch (e: Exception) {
                    Logger.w(TAG, String.format("%s of new channel '%s' failed", subscriptionChange.name, channel), e)
                    failure = true
                }
            }
        }
        return failure
    }

    /**
     * Local preferences change first; the server side follows through updateRegistration.
     */
    internal fun changeSubscription(newsChannel: String, state: SubscriptionState) {
        when (state) {
            SubscriptionState.SUBSCRIBE -> newsPreferences.addSubscription(newsChannel)
            SubscriptionState.UNSUBSCRIBE -> newsPreferences.removeSubscription(newsChannel)
        }

        // The new id is stored only after updateRegistration has compared it against the stored
        // one.
        val registrationId: String? = try {
            determineRegistrationId()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        updateRegistration(registrationId)
        newsPreferences.registrationId = registrationId
    }

    /**
     * A failing lookup stores null, clearing any previously stored id.
     */
    protected fun updateRegistrationId(): String? {
        var newRegistrationId: String? = null
        try {
            newRegistrationId = determineRegistrationId()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        newsPreferences.registrationId = newRegistrationId
        return newRegistrationId
    }

    /**
     * Verwaltet die Aktualisierung ueber verschiedene Server.
     *
     */
    internal fun updateServers() {
        // Unlike updateRegistrationId, exceptions from the lookup propagate to the caller here.
        var currentRegistrationId = determineRegistrationId()
        currentRegistrationId = CollectionUtils.noNull(currentRegistrationId)
        ntvApplication.globalPreferences.setPushToken(currentRegistrationId)
        // A changed server id forces a reset of the stored id, or of the current one when nothing
        // is stored.
        if (ntvApplication.applicationConfig.getServerId() != newsPreferences.storedServerId) {
            newsPreferences.storedServerId = ntvApplication.applicationConfig.getServerId()
            val regId = CollectionUtils.fallbackOnEmpty(newsPreferences.registrationId, currentRegistrationId)
            resetRegistration(regId)
        } else {
            // Between 14 and 28 days since the last registration only about one call in ten
            // renews, when the current millisecond count ends in 7; past 28 days renewal always
            // happens.
            if ((newsPreferences.lastRegistrationTime < System.currentTimeMillis() - RENEW_REGISTRATION_THRESHOLD
                            && System.currentTimeMillis() % 10 == 7L)
                    || newsPreferences.lastRegistrationTime < System.currentTimeMillis() - FORCE_RENEW_REGISTRATION_THRESHOLD) {
                val regId = CollectionUtils.fallbackOnEmpty(newsPreferences.registrationId, currentRegistrationId)
                resetRegistration(regId)
            }
        }
        // Sports changes are committed before the channel subscriptions are synchronised.
        commitSportsPush(currentRegistrationId)
        updateRegistration(currentRegistrationId)
        try {
            // Failures in this step are logged and reported but never propagate.
            val nullableRegistrationId = newsPreferences.registrationId
            if (nullableRegistrationId != null && nullableRegistrationId.isNotBlank()) {
                if (newsPreferences.isStateEmpty) {
                    if (!sportsPushManager.isSubscribed()) {
                        unregister()
                        newsPreferences.clearRegistrationId()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to unregister from push service", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    internal open fun deliver(json: JSONObject) {
        // Push counts as enabled when the preference has never been set.
        val pushPaused = !PreferenceManager.getDefaultSharedPreferences(ntvApplication).getBoolean(ntvApplication.getString(StringResources.pushEnabledPreferenceKey), true)
        if (ntvApplication.isTestRelease || ntvApplication.isDebugMode) {
            Logger.d(TAG, "Message Data: $json")
        }
        if (!pushPaused) {
            // Messages with a "format" field bypass channel selection and duplicate filtering.
            if (json.has("format")) {
                PushDelivery.deliverJson(json, false)
            } else {
                val message: PushMessage = PushMessage(json, ntvApplication)
                handleReceivedMessage(message)
            }
        } else {
            PixelBroker.trackEvent("Push", "Verworfen", "push deactivated", ntvApplication)
        }
        // Messages arriving while paused are still reported, after being tracked as discarded.
        if (pushPaused) {
            FirebaseCrashlytics.getInstance().log("received push message despite having paused subscriptions: " + json)
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("received push message despite having paused subscriptions"))
        }
    }

    // ---------------------------- push messages -------------------------------------------------
    private fun handleReceivedMessage(message: PushMessage) {
        val echoLine: String
        PixelBroker.trackArticleEvent("Push", "Empfang", message.channels.joinToString(","), TrackingData(message.articleId), ntvApplication)
        // The first selected channel decides the outcome and the method returns, whether the
        // message is delivered or dropped as a duplicate.
        for (channel in message.channels) {
            if (newsPreferences.isSelectedChannel(channel)) {
                message.setCurrentChannel(channel)
                if (newsPreferences.isNewMessage(message)) {
                    // only deliver if message was not yet received
                    newsPreferences.storeMessage(message)
                    PushDelivery.deliverMessage(message, false)
                } else {
                    PixelBroker.trackArticleEvent("Push", "Verworfen", "duplicate", TrackingData(message.articleId), ntvApplication)
                    if (ntvApplication.applicationConfig.isCrashReportingEnabled) {
                        FirebaseCrashlytics.getInstance().log("message received: $message")
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Received push got dropped because of duplicate filtering"))
                    }
                }
                return
            }
        }
        // Reached only when no channel of the message is selected, including when the message
        // lists no channels.
        Logger.i(TAG, String.format("Dropping news of unwanted channel '%s'", message.channel))
        echoLine = String.format("channel %s not selected by user", message.channel)
        PixelBroker.trackArticleEvent("Push", "Verworfen", echoLine, TrackingData(message.articleId), ntvApplication)
        if (ntvApplication.applicationConfig.isCrashReportingEnabled) {
            FirebaseCrashlytics.getInstance().log("message received: $message")
            FirebaseCrashlytics.getInstance().log("selected channels: " + newsPreferences.userSelectedChannels.toTypedArray().contentToString())
            if (message.channel != null && !message.channel.isBlank()) {
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Received push got dropped because of user selections"))
            } else {
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Received push had empty channel"))
            }
        }
    }

    companion object {
        private val TAG = NewsService::class.java.simpleName
        const val ACTION_DELIVER_DEBUG: String = "DELIVER_DEBUG"
        const val ACTION_PACKAGE_REPLACED: String = "de.eldelio.lit.ntv.notification.PACKAGE_REPLACED"
        const val ACTION_REBOOTED: String = "de.eldelio.lit.ntv.notification.BOOT_COMPLETE"
        const val ACTION_INIT: String = "INIT_PUSH"
        const val ACTION_DELIVER: String = "de.eldelio.lit.ntv.notification.DELIVER"
        const val ACTION_SUBSCRIBE: String = "de.eldelio.lit.ntv.notification.SUBSCRIBE"
        const val ACTION_UNSUBSCRIBE: String = "de.eldelio.lit.ntv.notification.UNSUBSCRIBE"
        const val ACTION_UPDATE: String = "de.eldelio.lit.ntv.notification.UPDATE"
        const val ACTION_NOTIFICATION_DELETED: String = "DELETE"
        const val WORK_PARAM_ACTION: String = "de.eldelio.lit.ntv.notification.ACTION"
        const val WORK_PARAM_MESSAGE_DATA: String = "de.eldelio.lit.ntv.notification.MESSAGE_DATA"
        const val WORK_PARAM_ARTICLE: String = "de.eldelio.lit.ntv.notification.ARTICLE"
        const val WORK_PARAM_CHANNEL: String = "de.eldelio.lit.ntv.notification.CHANNEL"
        const val WORK_PARAM_NOTIFICATION_ID: String = "de.eldelio.lit.ntv.notification.NOTIFICATION_ID"
        const val EXTRA_NOTIFICATION_ID: String = "notificationId"
        const val EXTRA_GROUP_NOTIFICATION_ID: String = "groupNotificationId"
        private const val PACKAGE_PREFIX = "de.eldelio.lit.ntv.notification."
        /**
         * 14 days are 1,209,600,000 ms.
         */
        private const val RENEW_REGISTRATION_THRESHOLD = 1000L * 60 * 60 * 24 * 14 // 14 days
        /**
         * 28 days are 2,419,200,000 ms, more than Int can hold, so the 1000L start keeps the
         * product in Long.
         */
        private const val FORCE_RENEW_REGISTRATION_THRESHOLD = 1000L * 60 * 60 * 24 * 28 // 28 days
        /**
         * The action is written before dataConsumer runs, so a consumer could overwrite it; the
         * default consumer adds nothing.
         */
        private fun createWorkRequestBuilder(action: String?, dataConsumer: (Data.Builder) -> Unit = {}): OneTimeWorkRequest.Builder {
            val builder = OneTimeWorkRequest.Builder(NewsServiceWorker::class.java)
            val data = Data.Builder()
            data.putString(WORK_PARAM_ACTION, action)
            dataConsumer(data)
            builder.setInputData(data.build())
            return builder
        }

        private fun enqueueWork(context: Context, idSuffix: String, workRequest: OneTimeWorkRequest) {
            // REPLACE means a request with the same suffix as pending or running work replaces
            // that work.
            WorkManager.getInstance(context).enqueueUniqueWork("NewsService.Work.$idSuffix", ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * Erzeugt ein [PendingIntent] für Ereignisse einer Push-Benachrichtigung.
         *
         * @param context Kontext, in dem das Event ausgelöst wird.
         * @param notificationId The ID of the corresponding notification.
         * @return Ein PendingIntent instanz.
         */
        fun createNotificationPendingIntent(context: Context, notificationId: Int, groupNotificationId: Int?): PendingIntent {
            // The request code is the notification id, so each notification gets its own intent.
            // FLAG_IMMUTABLE is only passed from API 23, where it exists.
            return PendingIntent.getBroadcast(context, notificationId, NotificationEventReceiver.Companion.createIntent(context, notificationId, groupNotificationId), if (ApiLevel.isAtLeast(Build.VERSION_CODES.M)) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Adds a task to the Work Queue to deliver and display the given push message
         * from the platform or a comparable Android Notification service
         * using the data consumed from the given json data.
         *
         * @param context The Context in which this Receiver is running.
         * @param message The push message to deliver
         * @return return true, if the task was added to the work queue
         */
        @JvmStatic
        fun deliverPushMessage(context: Context, message: Map<String, String>?): Boolean {
            // A null message is tracked and reported as empty, and nothing is enqueued.
            return if (message != null) {
                val jsonMessage = JSONUtil.asJson(message)
                val workRequestName = java.util.UUID.randomUUID().toString()
                val builder = createWorkRequestBuilder(ACTION_DELIVER) { input -> input.putString(WORK_PARAM_MESSAGE_DATA, jsonMessage.toString()) }
                // messages of channel "6" are expedited and retried with exponential backoff
                if (message["channel"] == "6") {
                    // Falls back to ordinary work when the expedited quota is used up.
                    builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    // WorkManager raises backoff delays below its 10-second minimum to that
                    // minimum, so retries wait about 10, 20, 40 seconds and so on.
                    builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 3, TimeUnit.SECONDS)
                }
                enqueueWork(context, workRequestName, builder.build())
                true
            } else {
                val app = AppUtils.getApplication(context)
                PixelBroker.trackEvent("Push", "Verworfen", "Abort: message was empty", app)
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Received push message was empty"))
                false
            }
        }

        @JvmStatic
        fun deliverPushMessage(context: Context, article: PushedArticle): Boolean {
            enqueueWork(context, System.currentTimeMillis().toString(),
                    createWorkRequestBuilder(ACTION_DELIVER_DEBUG) { input -> input.putString(WORK_PARAM_ARTICLE, JSONUtil.writeObject(article).toString()) }.build()
            )
            return true
        }

        /**
         * Adds a task to the Work Queue to initialize the push service
         * using the given context.
         *
         * @param context Application context.
         * @return always true
         */
        @JvmStatic
        fun initService(context: Context): Boolean {
            enqueueWork(context, "init", createWorkRequestBuilder(ACTION_INIT).build())
            return true
        }

        /**
         * Adds a task to the Work Queue to process a packages replacement
         * passing the given context to retrieve the push service instances.
         *
         * @param context The Context in which this Receiver is running.
         * @return always true
         */
        @JvmStatic
        fun notifyPackageReplaced(context: Context): Boolean {
            enqueueWork(context, "notifyPackageReplaced", createWorkRequestBuilder(ACTION_PACKAGE_REPLACED).build())
            return true
        }

        /**
         * Adds a task to the Work Queue to process a reboot
         * using the given context.
         *
         * @param context The Context in which this Receiver is running.
         * @return always true
         */
        @JvmStatic
        fun notifyReboot(context: Context): Boolean {
            enqueueWork(context, "notfiyReboot", createWorkRequestBuilder(ACTION_REBOOTED).build())
            return true
        }

        /**
         * Adds a task to the Work Queue to subscribe the given push channel
         * using the given context
         *
         * @param context The Context in which this Receiver is running.
         * @return always true
         */
        @JvmStatic
        fun subscribe(context: Context, newsChannel: String): Boolean {
            enqueueWork(context, "updateChannelSubscription:$newsChannel", createWorkRequestBuilder(ACTION_SUBSCRIBE) { input -> input.putString(WORK_PARAM_CHANNEL, newsChannel) }.build())
            return true
        }

        /**
         * Adds a task to the Work Queue to unsubscribe the given push channel
         * using the given context
         *
         * @param context The Context in which this Receiver is running.
         * @return always true
         */
        @JvmStatic
        fun unsubscribe(context: Context, newsChannel: String): Boolean {
            enqueueWork(context, "updateChannelSubscription:$newsChannel", createWorkRequestBuilder(ACTION_UNSUBSCRIBE) { input -> input.putString(WORK_PARAM_CHANNEL, newsChannel) }.build())
            return true
        }

        /**
         * Adds a task to the Work Queue to update the push service.
         *
         * @param context The Context in which this Receiver is running.
         * @return always true
         */
        @JvmStatic
        fun updateService(context: Context): Boolean {
            enqueueWork(context, "update", createWorkRequestBuilder(ACTION_UPDATE).build())
            return true
        }

        /**
         * Adds a task to the Work Queue for the deleted notification with the given id.
         *
         * @param context        The Context in which this Receiver is running.
         * @param notificationId the notification notificationId which should be used
         * @return always true
         */
        fun notifyNotificationDeleted(context: Context, notificationId: Int): Boolean {
            enqueueWork(context, "updateChannelSubscription:$notificationId", createWorkRequestBuilder(ACTION_NOTIFICATION_DELETED) { input -> input.putInt(WORK_PARAM_NOTIFICATION_ID, notificationId) }.build())
            return true
        }
    }
}
