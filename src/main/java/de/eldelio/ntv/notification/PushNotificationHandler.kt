/*
 * Turns incoming push payloads into Android notifications and tidies them up when they are
 * dismissed, tapped through a deep link or reset. Article pushes arrive through
 * onLegacyNotification. They are filled in from the push config, stored in the recent-push
 * repository, checked against blocked channels and sleep hours, and then posted under the tag
 * "NewsPush". Football pushes arrive through onNotification, are filtered by the sports push
 * manager and are posted under the tag "SportsPush", with a group summary on N and later. The
 * cancellation paths share the NotificationIdStore in tracker and the single-thread executor in
 * the companion object. The builder helpers are layered: createNotificationBuilder, then
 * buildChannelNotification, then buildArticleNotification or buildSilentHoursSummary.
 */
package de.eldelio.ntv.notification

import ac.ArticleTrackingData
import de.eldelio.ntv.data.tracking.PixelItem
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.ExternalLinkReceiver
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.NtvHandsetApplication
import de.eldelio.ntv.appframe.RubricResolver
import de.eldelio.ntv.broadcastreceiver.StartServiceReceiver
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.content.PushedArticle
import de.eldelio.ntv.data.content.TextArticle
import de.eldelio.ntv.main.article.ArticleActivity
import de.eldelio.ntv.notification.push2016.EventIcon
import de.eldelio.ntv.notification.push2016.BraviToManager
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.persistence.push.RecentPushMessageRepository
import de.syvovio.persistence.push.messageId
import de.syvovio.persistence.push.toRecentPushMessage
import de.eldelio.robotarms.preference.TimeRangePreference
import de.eldelio.ntv.util.AndroidUtil
import de.eldelio.robotarms.graphics.ImageUtil
import de.eldelio.ntv.util.Utils
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kd.ArticleIntentFactory
import compat.SdkVersion
import de.eldelio.ntv.intent.ArticleIntentManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import logging.Logger
import app.util2.CommonUtils
import app.util2.LogUtil

/**
 * Listens to NotificationBridge events. The init block builds tracker from the same repository and
 * id generator that are passed here, so both share one id source.
 */
class PushNotificationHandler(
    private val app: NtvHandsetApplication,
    private val recentPushMessageRepository: de.syvovio.persistence.push.RecentPushMessageRepository,
    private val notificationIdGenerator: NotificationIdGenerator,
) : de.eldelio.ntv.notification.NotificationBridge.Listener {
    /**
     * Set in init to the app's own raw notification sound. It is used only on devices below O, and
     * only as the fallback for a default channel that has no sound preference stored.
     */
    private val soundUri: String
    private val tracker: de.eldelio.ntv.notification.NotificationIdStore
    /**
     * Prefers the image cached for the push service and otherwise falls back to the shared big
     * icon.
     */
    private fun loadArticleImage(config: PushConfig?, serviceId: String?): Bitmap? {
        val cachedImage = NotificationImageCache.loadCachedImage(config, serviceId, app)
        return cachedImage ?: getBigIcon()
    }

    /**
     * Narrows the Long from getLongId to Int by keeping the low 32 bits. For example, the string
     * "5000000000" parses to 5000000000L and becomes 705032704.
     */
    private fun getIntId(data: JSONObject, key: String): Int {
        return getLongId(data, key, messageHashIdResolver).toInt()
    }

    /**
     * Tries the values in order. A String is parsed as a Long; if it cannot be parsed, it is
     * logged and falls through. Int and Long values are returned directly. Any other type, or a
     * missing key, goes to the resolver.
     */
    private fun getLongId(data: JSONObject, key: String, resolver: de.eldelio.ntv.notification.PushNotificationHandler.PushIdResolver): Long {
        if (data.has(key)) {
            val value = data.opt(key)
            if (value is String) {
                try {
                    return value.toLong()
                } catch (e: NumberFormatException) {
                    Logger.error(TAG, "Trouble reading id from $value", e)
                }
            }
            if (value is Int || value is Long) {
                return (value as Number).toLong()
            }
        }
        return resolver.resolveId(data)
    }

    private fun getNotificationManagerCompat(application: NtvApplication): NotificationManagerCompat {
        return NotificationManagerCompat.from(application)
    }

    /**
     * The active-notification scan needs the M API, so below M only the stored ids are cleared.
     * Both pieces of work are queued asynchronously, on the main looper and on the executor, so
     * the order between them is not fixed.
     */
    private fun cancelActiveNotification(id: Int) {
        if (SdkVersion.isAtLeast(Build.VERSION_CODES.M)) {
            Handler(Looper.getMainLooper()).post { cancelStaleNotifications(id) }
        }
        executor.submit { this.removeStoredIds(id) }
    }

    private fun removeStoredIds(id: Int) {
        // Takes the ids the tracker recorded under this id and cancels each one, narrowing each
        // Long to Int.
        val storedIds = tracker.takeStoredIds(id)
        val notificationManagerCompat = getNotificationManagerCompat(app)
        for (next in storedIds) {
            notificationManagerCompat.cancel(next.toInt())
        }
    }

    /**
     * Runs on the main looper. It collects the ids and group keys of every active non-summary
     * notification except the given id, then cancels each summary whose group has no such
     * notification left. For example, with children 1 and 2 in group g plus a summary for g,
     * calling this with 2 keeps the summary because 1 remains. If only 2 and the summary exist,
     * the summary is cancelled.
     */
    private fun cancelStaleNotifications(id: Int) {
        val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val activeNotifications = ArrayList(listOf(*notificationManager.activeNotifications))
        var activeIds = ArrayList<Int>(activeNotifications.size)
        var activeGroups = HashSet<String>()
        var summaries = ArrayList<StatusBarNotification>()
        for (activeNotification in activeNotifications) {
            val isSummary = activeNotification.notification.flags.and(Notification.FLAG_GROUP_SUMMARY) == Notification.FLAG_GROUP_SUMMARY
            if (isSummary) {
                summaries.add(activeNotification)
            } else if (activeNotification.id != id) {
                activeIds.add(activeNotification.id)
                val group = activeNotification.groupKey
                if (group != null) {
                    // A blank group key skips only the add. The id was already recorded one line
                    // above, so it is kept.
                    activeGroups.add(group.takeIf(String::isNotBlank) ?: continue)
                }
            }
        }
        // summaries whose group has no remaining notifications are removed
        for (summary in summaries) {
            if (!activeGroups.contains(summary.groupKey)) {
                notificationManager.cancel(summary.id)
            }
        }
        // The remaining ids are persisted on the shared executor rather than on the main thread.
        executor.submit { tracker.saveActiveIds(activeIds) }
    }

    override fun onBadgeCountChanged(badgeCount: Int) {
        // The badge count is used as a notification id. That notification is cancelled directly
        // and then goes through the same cleanup as a dismissal.
        getNotificationManagerCompat(app).cancel(badgeCount)
        cancelActiveNotification(badgeCount)
    }

    override fun onNotificationDismissed(id: Int) {
        var notificationId: Int? = id
        // An id of -1 means there is nothing to cancel, so no cleanup runs.
        if (notificationId == -1) {
            notificationId = null
        }
        if (notificationId != null) cancelActiveNotification(notificationId)
    }

    override fun onDeepLink(tag: String) {
        // Below M nothing happens. On M and later, every active notification with this tag is
        // cancelled on the main thread. Article pushes use the tag "NewsPush" and football pushes
        // use "SportsPush".
        if (SdkVersion.isAtLeast(Build.VERSION_CODES.M)) {
            Handler(Looper.getMainLooper()).post {
                val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                for (sbn in nm.activeNotifications) {
                    if (sbn.tag == tag) {
                        nm.cancel(tag, sbn.id)
                    }
                }
            }
        }
    }

    /**
     * Drops the push and reports it when the article could not be parsed. Otherwise the whole
     * pipeline runs in a Runnable. Several steps can block: configuration waits, and image loads
     * from URLs in buildArticleNotification.
     */
    override fun onLegacyNotification(pushMessage: PushMessage, silent: Boolean) {
        val article = pushMessage.article
        if (article == null) {
            Logger.warn(TAG, "Article is null, skipping notification")
            PixelBroker.trackEvent("Push", "Verworfen", "article unparsable", app)
            if (app.applicationConfig.isCrashlyticsEnabled) {
                FirebaseCrashlytics.getInstance().log("message received: $pushMessage")
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Received push got dropped because of empty article data"))
            }
            return
        }

        // Every exception inside is caught and logged, so a failure ends only this notification
        // and never reaches the caller.
        val execution = Runnable {
            try {
                val prefs = PreferenceManager.getDefaultSharedPreferences(app)

                // fill in different defaults
                if (article.image == null) {
                    // This waits for configuration, with SDK_CONFIG_REFETCH_TIMEOUT of 15000 ms as
                    // the timeout, before pushConfig is read. The teaser image of the push
                    // service's channel then fills in the missing image.
                    app.waitForConfigurationAvailable(SDK_CONFIG_REFETCH_TIMEOUT)
                    val pushConfig = app.applicationConfig.pushConfig
                    if (pushConfig != null) {
                        pushConfig.getChannel(article.pushServiceId)?.let { article.image = it.teaserImage }
                    }
                }

                if (CommonUtils.hasText(article.id) && CommonUtils.isEmpty(article.linkUrl)) {
                    app.waitForConfigurationAvailable(SDK_CONFIG_REFETCH_TIMEOUT)
                    val urlTemplate = app.applicationConfig.articleUrlTemplate
                    if (CommonUtils.hasText(urlTemplate)) {
                        // Replaces every occurrence of the placeholder. For example, the template
                        // "a/{articleID}/b" with id "123" gives "a/123/b".
                        article.linkUrl = urlTemplate!!.replace("{articleID}", article.id!!)
                    }
                }

                // The id is drawn before the message is validated, so a push that is dropped below
                // still uses up an id.
                val id = notificationIdGenerator.next()
                val recentPush = pushMessage.toRecentPushMessage(id)
                if (recentPush == null) {
                    PixelBroker.trackEvent("Push", "Verworfen", "empty message ID", app)
                    if (app.applicationConfig.isCrashlyticsEnabled) {
                        FirebaseCrashlytics.getInstance().log("message received: $pushMessage")
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Received push got dropped: empty message ID"))
                    }
                    return@Runnable
                }
                // A return value of -1L from put signals that storing failed. The push is then
                // dropped before anything is shown.
                if (recentPushMessageRepository.put(recentPush) == -1L) {
                    Logger.error(TAG, "Could not store push message in repository, dropping it.\n" + pushMessage.messageId)
                    PixelBroker.trackEvent("Push", "Verworfen", "storage error", app)
                    if (app.applicationConfig.isCrashlyticsEnabled) {
                        FirebaseCrashlytics.getInstance().log("message received: $pushMessage")
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Received push got dropped: failed to store message"))
                    }
                    return@Runnable
                }
                val registry = app.notificationChannels
                // The channel id of the push service is used as the notification channel, the
                // group and the tracker key. The later uses apply !! to it.
                val groupKey = registry.channelIdFor(article.pushServiceId)
                if (SdkVersion.isAtLeast(Build.VERSION_CODES.O)) {
                    // check if user has disabled notifications from this category
                    val nm = getNotificationManagerCompat(app)
                    val channel = nm.getNotificationChannel(groupKey)
                    // A blocked channel drops the push only after it was stored, so it still
                    // counts as unread for the silent-hours summary.
                    if (registry.isChannelBlocked(channel)) {
                        PixelBroker.trackEvent("Push", "Verworfen", "notification channel blocked by user", app)
                        if (app.applicationConfig.isCrashlyticsEnabled) {
                            FirebaseCrashlytics.getInstance().log("message received: $pushMessage")
                            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Received push got dropped: user disabled notification channel"))
                        }
                        return@Runnable
                    }

                    // check if they are running silent hours mode
                    val timeRangePref = prefs.getString(app.getString(R.string.preferenceKeySleepHoursTimeRange), ":")
                    val timeRange = TimeRangePreference.TimeRange(timeRangePref!!)
                    val now = Date()
                    val sleepMode = prefs.getBoolean(app.getString(R.string.preferenceSleepMode), false)
                    // During sleep hours only the summary is posted. It always uses the fixed id
                    // -42, so each new push replaces the previous summary instead of stacking.
                    if (sleepMode && timeRange.contains(now)) {
                        // the summary notification will be shown to wake the user up, but
                        // individual notifications won't.
                        PixelBroker.trackArticleEvent("Push", "Anzeige (Sammelbenachrichtigung)", article.channel, ArticleTrackingData(article),
                                app)
                        val builder = buildSilentHoursSummary(groupKey!!, pushMessage, timeRange)
                        if (builder != null) {
                            nm.notify(-42, builder.build())
                        }
                        return@Runnable
                    }
                }

                // Below O the sleep-hours check above is skipped. There, buildArticleNotification
                // handles sleep mode through sound and vibration defaults instead.
                val builder = buildArticleNotification(app, article, prefs, silent, groupKey!!)
                PixelBroker.trackArticleEvent("Push", "Anzeige", article.channel, ArticleTrackingData(article),
                        app)
                builder.setAutoCancel(true)
                // When the tracker returns a group id for this notification, a GroupNotification
                // is installed. The channel id is passed as both of its first two arguments.
                val group = tracker.groupIdFor(id, groupKey)
                if (group != null) {
                    GroupNotification(app, groupKey, groupKey, group.toInt(), -23).install()
                }
                // The URI carries the notification id. In the ArticleActivity branch the action is
                // also the id, so PendingIntents created with request code 0 and
                // FLAG_UPDATE_CURRENT differ per push instead of overwriting one another's extras.
                val intentUri = "ntv://notification.local/$id"
                val intent: Intent
                if (CommonUtils.hasText(article.linkUrl)) {
                    intent = ArticleIntentManager()
                            .createViewIntent(app.applicationContext, "$intentUri?id=${article.id}", article.linkUrl, ExternalLinkReceiver::class.java, false)
                } else {
                    intent = Intent(app.applicationContext, ArticleActivity::class.java)
                    intent.data = Uri.parse(intentUri)
                    intent.action = id.toString()
                }
                intent.putExtra("de.syvovio.INTENT_DATA_PUSH_ARTICLE", article)
                intent.putExtra("de.syvovio.INTENT_DATA_BREAKING_NEWS_FLAG", true)
                // Adds NEW_TASK and MULTIPLE_TASK to whatever flags the intent already has.
                intent.flags = intent.flags or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                intent.putExtra("de.syvovio.INTENT_DATA_BREAKING_NEWS_ID", id)
                val pendingIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                builder.setContentIntent(pendingIntent)
                val wearableExtender = NotificationCompat.WearableExtender()
                // Loads the wearable background from the URL on the current thread. When there is
                // no URL, the bundled wear background is used.
                if (CommonUtils.hasText(article.pushImageUrl)) {
                    wearableExtender.setBackground(Utils.loadImageFromUrl(app, article.pushImageUrl))
                } else {
                    wearableExtender.setBackground(BitmapFactory.decodeResource(app.resources, R.drawable.breaking_news_wear_background))
                }
                // The small icon is chosen per notification id, with no page.
                setNotificationIcon(builder, id, null)
                // This replaces the "de.syvovio.news."-prefixed group set in buildChannelNotification
                // with the bare channel id.
                builder.setGroup(groupKey)
                builder.extend(wearableExtender)
                val notification = builder.build()
                // The "NewsPush" tag matters because onDeepLink cancels notifications by tag.
                getNotificationManagerCompat(app).notify("NewsPush", id, notification)
                // The accessories (Gear, watch face) show the pushed article too.
                app.sendBroadcast(Intent("de.syvovio.gear.NOTIFY_BN").setPackage(app.packageName)
                        .putExtra("de.syvovio.INTENT_DATA_PUSH_ARTICLE", article)
                        .putExtra("de.syvovio.INTENT_DATA_ARTICLE", article))
            } catch (e: Exception) {
                Logger.error(TAG, e.toString(), e)
            }
        }
        // On the main thread the blocking work is moved to the shared executor. On any other
        // thread it runs inline on the caller.
        if (AndroidUtil.isMainThread()) {
            executor.execute(execution)
        } else {
            execution.run()
        }
    }

    override fun onNotification(pushData: JSONObject, silent: Boolean) {
        // Only the "football" format is handled. Every format is tracked on receipt, and any other
        // format is only logged.
        val format: String = pushData.optString("format")
        PixelBroker.trackEvent("Push", "Empfang", "Format: $format", app)
        if (format == "football") {
            val oldBuilder: NotificationCompat.Builder = createSportsNotificationBuilder(app)
            oldBuilder.setAutoCancel(true)
            val sportsPushManager: BraviToManager = app.sportsPushManager
            // When the sports manager is silenced, the push is discarded before anything is
            // posted.
            if (sportsPushManager.isSilenced()) {
                Logger.debug(TAG, "Soccer notifications disabled, skipping push message")
                PixelBroker.trackEvent("Push", "Verworfen", "Toralarm pausiert", app)
                return
            }
            // Tags are parsed as a JSON array. A parse failure, including an empty string, is
            // logged and the notification is still shown.
            val rawTags: String = pushData.optString("tags")
            if (rawTags != null) {
                try {
                    val tags: JSONArray = JSONArray(rawTags)
                    val tagSet: HashSet<String> = HashSet()
                    for (i in 0 until tags.length()) {
                        tagSet.add(tags.getString(i))
                    }
                    if (!sportsPushManager.shouldNotify(tagSet)) {
                        Logger.debug(TAG, "Skipping push message because user isn't interested in any of: $rawTags")
                        PixelBroker.trackEvent("Push", "Verworfen", "Toralarm: user selection", app)
                        return
                    }
                } catch (je: JSONException) {
                    Logger.warn(TAG, "Couldn't handle tags: $rawTags", je)
                }
            }

            // Sets the timestamp, text and ticker from the payload before the title, icon and
            // style are added.
            applySentTime(oldBuilder, pushData)
            oldBuilder.setContentTitle(app.getText(R.string.goal_notification_title))
                    .setSmallIcon(R.drawable.push_soccer_notification_icon)
            val style: NotificationCompat.BigTextStyle = NotificationCompat.BigTextStyle(oldBuilder)
            style.bigText(pushData.optString("message"))
            oldBuilder.setStyle(style)
            oldBuilder.setGroup("de.syvovio.SOCCER_NOTIFICATION_GROUP")
            oldBuilder.setDefaults(Notification.DEFAULT_ALL)

            // and maybe show the appropriate icon for the event type
            val eventType: String = pushData.optString("event")
            if (!TextUtils.isEmpty(eventType)) {
                // The first EventIcon whose id equals the event sets the large icon. When no id
                // matches, the notification has no large icon.
                for (e: EventIcon in EventIcon.values()) {
                    if (e.id == eventType) {
                        oldBuilder.setLargeIcon(BitmapFactory.decodeResource(app.resources, e.icon))
                        break
                    }
                }
            }
            val openIntent: Intent = Intent(app, ExternalLinkReceiver::class.java)
            val openUrl: String = pushData.optString("url")
            if (!openUrl.isBlank()) {
                val rp: RubricResolver = app.rubricProvider
                openIntent.putExtras(rp.cloneWithFeed(
                        openUrl,
                        rp.findRubricGlobally("fu\u00dfballticker")
                ).putIntoBundle())
                openIntent.data = Uri.Builder().scheme("ntv").authority("notification.football")
                        .appendPath(pushData.optString("gameId"))
                        .build()
                oldBuilder.setContentIntent(PendingIntent.getActivity(
                        app, 0, openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }

            PixelBroker.trackEvent("Push", "Anzeige", "Toralarm", app)
            // On N and later, a group summary is posted under a fixed id and the "SportsPush" tag.
            // GROUP_ALERT_CHILDREN makes only the child notifications alert.
            if (SdkVersion.isAtLeast(Build.VERSION_CODES.N)) {
                oldBuilder.setGroup("de.syvovio.SOCCER_NOTIFICATION_GROUP")

                // separate builder for the group summary
                val newBuilder: NotificationCompat.Builder = NotificationCompat.Builder(app, "toralarm")
                        .setSmallIcon(R.drawable.push_soccer_notification_icon)
                        .setGroup("de.syvovio.SOCCER_NOTIFICATION_GROUP")
                        .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                        .setGroupSummary(true)
                val summary: Notification = newBuilder.build()
                getNotificationManagerCompat(app).notify("SportsPush", -1595912458, summary)
            }

            val notification: Notification = oldBuilder.build()
            // The id comes from gameId, so a later push for the same game replaces the earlier
            // one. Without a usable gameId the id falls back to the hash of "message". If both
            // keys are absent, getString throws a JSONException out of this method.
            getNotificationManagerCompat(app).notify("SportsPush", getIntId(pushData, "gameId"), notification)
        } else {
            Logger.debug(TAG, "Received push of unknown format: $format")
        }
    }

    override fun onCancelNotification(notificationPlayedTime: Long?) {
        Logger.info(TAG, "Resetting notifications ($notificationPlayedTime)")
        // The stale age is now minus the played time. For example, now 1,000,000 and played
        // 400,000 give 600,000. A null played time gives the current time in ms. Both stores are
        // cleared with that value, and then the id generator starts over.
        val staleAge: Long = System.currentTimeMillis() - (notificationPlayedTime ?: 0L)
        recentPushMessageRepository.clearStaleNotificationIds(staleAge)
        tracker.clearStale(staleAge)
        this.notificationIdGenerator.reset()
    }

    private fun getBigIcon(): Bitmap? {
        // Cached in the companion object, so the bitmap is decoded once per process and shared by
        // all instances. Its density is set so that its width shows as 64 dp.
        if (bigIcon == null) {
            val bitmap = BitmapFactory.decodeResource(app.resources, R.drawable.big_push_icon)
            bitmap.density = ImageUtil.calcDensityForWidthDip(bitmap, 64)
            bigIcon = bitmap
        }
        return bigIcon
    }

    /**
     * Adds the message category and a group derived from the channel. For example, channel id "x"
     * gives group "de.syvovio.news.x".
     */
    fun buildChannelNotification(context: Context?, channelId: String): NotificationCompat.Builder {
        val builder = createNotificationBuilder(context, channelId)
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
        // For example, channel id "x" gives group "de.syvovio.news.x".
        builder.setGroup("de.syvovio.news.$channelId")
        return builder
    }

    /**
     * The large icon is set only for a PushedArticle. It comes from the push image URL, and
     * otherwise from the cached image or the big icon. When the article image URL loads, a big
     * picture style is used; otherwise a big text style is used. Image loads block the calling
     * thread.
     */
    private fun buildArticleNotification(
            context: Context,
            article: TextArticle,
            prefs: SharedPreferences,
            silent: Boolean,
            channelId: String): NotificationCompat.Builder {
        val builder = buildChannelNotification(context, channelId)
        builder.setTicker(article.headline)
        val pushConfig = app.applicationConfig.pushConfig
        if (article is PushedArticle) {
            var icon: Bitmap? = null
            if (CommonUtils.hasText(article.pushImageUrl)) {
                icon = Utils.loadImageFromUrl(context, article.pushImageUrl)
            }
            if (icon == null) {
                icon = loadArticleImage(pushConfig, article.pushServiceId)
            }
            if (icon != null) {
                icon.density = ImageUtil.calcDensityForWidthDip(icon, 64)
                builder.setLargeIcon(icon)
            }
        }
        val picture: Bitmap? = if (CommonUtils.hasText(article.imageUrl)) Utils.loadImageFromUrl(
                app,
                article.imageUrl) else null
        if (picture != null) {
            picture.density = ImageUtil.calcDensityForHeightDip(picture, 256)
            builder.setStyle(NotificationCompat.BigPictureStyle()
                    .bigLargeIcon(loadArticleImage(pushConfig, article.pushServiceId))
                    .bigPicture(picture)
                    .setBigContentTitle(article.channel)
                    .setSummaryText(article.headline))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle()
                    .bigText(article.headline)
                    .setBigContentTitle(article.channel))
        }
        builder.setContentTitle(article.channel)
                .setContentText(article.headline)

        // sound, vibration and light are only set here on devices without notification channels
        if (SdkVersion.isBelow(Build.VERSION_CODES.O)) {
            // The preference key is the notify-sound key plus the push service id. A null value
            // means default sound, but a default channel gets the app sound instead. An empty
            // string sets no sound and leaves defaults at 0, so the notification plays no sound.
            var soundUri = prefs.getString(context.resources.getString(R.string.preferenceKeyNotifySound)
                    + CommonUtils.nullToEmpty(article.pushServiceId), null)
            if (soundUri == null) {
                app.waitForConfigurationAvailable(SDK_CONFIG_REFETCH_TIMEOUT)
                if (pushConfig != null) {
                    val channelInfo = pushConfig.getChannel(article.pushServiceId)
                    if (channelInfo != null && channelInfo.isDefaultChannel) {
                        soundUri = this.soundUri
                    }
                }
            }
            Logger.debug(TAG, "Sound='$soundUri'")

            // notification mode "sleep"
            val timeRangePref = prefs.getString(context.resources
                    .getString(R.string.preferenceKeySleepHoursTimeRange), ":")
            val timeRange = TimeRangePreference.TimeRange(timeRangePref!!)
            val now = Date()
            val sleepMode = prefs.getBoolean(context.resources.getString(R.string.preferenceSleepMode), false)
            var defaults: Int
            // Traced for a push that is not silent: outside sleep hours, sound and vibration
            // follow the normal preferences. Inside sleep hours with sleep mode on, defaults start
            // at 0 and the block below adds vibration only if the sleep vibrate preference is
            // true. For a silent push, defaults stay 0 and the block below is skipped.
            if (!silent && (!sleepMode || !timeRange.contains(now))) {
                if (soundUri == null) {
                    defaults = NotificationCompat.DEFAULT_SOUND
                } else {
                    if (!soundUri.isEmpty()) {
                        builder.setSound(Uri.parse(soundUri))
                    }
                    defaults = 0
                }
                if (prefs.getBoolean(context.resources.getString(R.string.preferenceKeyNotifyVibrate), true)) {
                    defaults = defaults or NotificationCompat.DEFAULT_VIBRATE
                } else {
                    // A pattern of longArrayOf(0) sets an explicit vibration pattern in place of
                    // the default vibration.
                    builder.setVibrate(longArrayOf(0))
                }
            } else {
                defaults = 0
            }
            if (!silent && timeRange.contains(now) && sleepMode) {
                if (prefs.getBoolean(context.resources.getString(R.string.preferenceKeySleepNotifyVibrate), false)) {
                    defaults = defaults or NotificationCompat.DEFAULT_VIBRATE
                } else {
                    builder.setVibrate(longArrayOf(0))
                }
            }
            builder.setDefaults(defaults)
            // The light preference defaults to true, so a green 500/500 ms blink is set unless it
            // is turned off.
            if (prefs.getBoolean(context.resources.getString(R.string.preferenceKeyNotifyLight), true)) {
                builder.setLights(Color.GREEN, 500, 500)
            }
        }
        // The share action needs either a web URL or an id. Request code 1 keeps its PendingIntent
        // apart from the content intent, which uses request code 0.
        if (CommonUtils.hasText(article.webUrl) || CommonUtils.hasText(article.id)) {
            val shareIntent = ArticleIntentFactory.create(article, app)
            val shareIntentPending = PendingIntent.getActivity(context,
                    1, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            builder.addAction(NotificationCompat.Action(
                    R.drawable.ic_notification_share,
                    "Artikel teilen",
                    shareIntentPending))
        }
        return builder
    }

    private fun buildSilentHoursSummary(
            channel: String,
            message: PushMessage,
            timeRange: TimeRangePreference.TimeRange): NotificationCompat.Builder? {
        // Covers the current silent window, from the last start before now to the end that follows
        // it. Every unread stored message in that window becomes one inbox line, and the count
        // selects the plural summary text.
        val lastStart = timeRange.getLastStart(Date())
        val nextEnd = timeRange.getNextEnd(lastStart)
        val messages = recentPushMessageRepository.getUnreadInTimeRange(lastStart.time, nextEnd.time)
        val receivedCount = messages.size
        // The channel "received_in_silent_mode" gives the group
        // "de.syvovio.news.received_in_silent_mode" through buildChannelNotification.
        val builder = buildChannelNotification(app, "received_in_silent_mode")
        val summary = app.resources.getQuantityString(R.plurals.RECEIVED_PUSHES_WHILE_SILENT, receivedCount, receivedCount)
        builder.setTicker(summary)
                .setContentTitle(app.getString(R.string.notification_title_silent_mode))
                .setContentText(summary)
                .setAutoCancel(true)
        val style = NotificationCompat.InboxStyle()
        style.setBigContentTitle(summary)
        for (openMessage in messages) {
            style.addLine(openMessage.headline)
        }
        builder.setStyle(style)
                .setSmallIcon(R.drawable.push_opendr_notification_icon)
                .setColor(app.resources.getColor(R.color.intention_backgroundNtvRed))
                .setLargeIcon(getBigIcon())
        // Opens the push inbox through the ntv scheme. REORDER_TO_FRONT brings an existing
        // instance forward instead of starting a new one.
        val viewBrief = Intent(Intent.ACTION_VIEW, Uri.parse("ntv://" + MenuItemType.PUSH_INBOX.getName()))
        viewBrief.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        viewBrief.putExtra("source", "SilentHoursSummary")
        PixelItem.putOrigin(viewBrief, "SilentHoursSummary")
        builder.setContentIntent(PendingIntent.getActivity(app, 0, viewBrief, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        return builder
    }

    private fun setNotificationIcon(builder: NotificationCompat.Builder, id: Int, page: Int? = null) {
        val resourceId = PushSubscriptionManager.iconFor(app, id, page)
        builder.setSmallIcon(resourceId)
    }

    fun createSportsNotificationBuilder(context: Context?): NotificationCompat.Builder {
        return createNotificationBuilder(context, "toralarm")
    }

    private fun applySentTime(builder: NotificationCompat.Builder, data: JSONObject) {
        // The timestamp is touched only when the key is present. A blank value means now, and any
        // other value must parse as a Long. The text and ticker are always set, and a missing
        // "message" gives the empty string from optString.
        if (data.has("google.sent_time")) {
            val sentTime = data.optString("google.sent_time")
            builder.setWhen(if (sentTime.isNullOrBlank()) System.currentTimeMillis() else sentTime.toLong())
        }
        val message = data.optString("message")
        builder.setContentText(message)
        builder.setTicker(message)
    }

    /**
     * Both arguments must be non-null because of !!. This is the base for every notification
     * posted here: it sets the small icon, the color, the current time, children-only alerting and
     * public visibility.
     */
    fun createNotificationBuilder(context: Context?, channelId: String?): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context!!, channelId!!)
                .setSmallIcon(R.drawable.push_opendr_notification_icon)
                .setColor(app.resources.getColor(R.color.intention_backgroundNtvRed))
                .setWhen(System.currentTimeMillis())
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return builder
    }

    /**
     * Supplies an id when the payload key is missing or cannot be used.
     */
    interface PushIdResolver {
        @Throws(JSONException::class)
        fun resolveId(data: JSONObject): Long
    }

    /**
     * Runs after the property initializers. It registers StartServiceReceiver for the app and
     * builds the raw-resource sound URI.
     */
    init {
        this.tracker = NotificationIdStore(recentPushMessageRepository, notificationIdGenerator)
        StartServiceReceiver.register(this.app)
        this.soundUri = "android.resource://" + app.packageName + "/" + R.raw.push_opendr_notification_sound
    }

    companion object {
        private val TAG = LogUtil.tagFor(PushNotificationHandler::class.java)
        private const val SDK_CONFIG_REFETCH_TIMEOUT = 15000L
        private var bigIcon: Bitmap? = null
        /**
         * Falls back to the current time in ms. After getIntId narrows it to Int, the id is
         * effectively unique per push but may be negative.
         */
        private val timestampIdResolver = object : PushIdResolver {
            override fun resolveId(data: JSONObject): Long {
                return System.currentTimeMillis()
            }
        }
        /**
         * String.hashCode is deterministic, so identical message text always yields the same id
         * and replaces the earlier notification. For example, "ab" hashes to 97*31+98 = 3105. An
         * empty message falls back to the timestamp.
         */
        private val messageHashIdResolver = object : PushIdResolver {
            @Throws(JSONException::class)
            override fun resolveId(data: JSONObject): Long {
                val messageData = data.getString("message")
                return if (TextUtils.isEmpty(messageData)) {
                    timestampIdResolver.resolveId(data)
                } else {
                    messageData.hashCode().toLong()
                }
            }
        }
        /**
         * A single thread shared by all instances, so tracker writes and offloaded pushes run one
         * at a time in submission order.
         */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
