/*
 * Sets up the handset application at startup and holds its shared services as lazily created
 * properties. onCreate installs crash logging and picks a billing provider by device type. It
 * registers user-agent modifiers before the parent's startup runs, then wires consent, ad pixels,
 * notifications, Adjust, trackers and lifecycle callbacks, and moves channel creation and download
 * reloading onto scheduledThreadPoolExecutor. loadConfig wraps the parent's config load, so each
 * successful load also refreshes styles, sports push, news channels and the push service before
 * the caller's callback runs. applyAppChanges runs migration steps when the running version is
 * higher than the last checked one, and the companion holds the first instance plus one factory
 * per lazy property.
 */
package de.eldelio.ntv.appframe

import adlog.AdLogPixelListener
import adlog.AdLogRepository
import analytics.FirebaseTracking
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import androidx.core.app.ActivityCompat
import callable.loader.ResultCallback2
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import compat.SdkVersion
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.billing.Billing
import de.eldelio.ntv.billing.BillingProvider
import de.eldelio.ntv.billing.PlayBillingProvider
import de.eldelio.ntv.config.ConfigUrlListener
import de.eldelio.ntv.notification.NotificationBridge
import de.eldelio.ntv.notification.NotificationChannelManager
import de.eldelio.ntv.notification.NotificationIdGenerator
import de.eldelio.ntv.notification.PushNotificationHandler
import de.eldelio.ntv.notification.PushSubscriptionManager
import de.eldelio.ntv.notification.push2016.BraviToManager
import de.eldelio.ntv.styles.FetchStyles
import de.eldelio.ntv.styles.StyleSet
import de.eldelio.ntv.tasks.LoaderTask
import de.eldelio.ntv.tracking.IOMbTracking
import de.eldelio.ntv.tracking.PixelBroker
import de.eldelio.ntv.tracking.SZMTracking
import de.syvovio.appframe.BaseActivityLifecycleCallbacks
import de.syvovio.appframe.FontSizeManager
import de.syvovio.consent.SourcePoint
import de.syvovio.newsletter.NewsletterRepository
import de.syvovio.persistence.push.RecentPushMessageRepository
import de.syvovio.promoter.rubricpush.PushPromoter
import de.syvovio.pur.dpv.AuthStateManager
import de.syvovio.repository.NoticeRepository
import de.syvovio.tracking.AppOpenEventGA4Tracker
import de.syvovio.tracking.Chartbeat
import de.eldelio.ntv.util.Version
import device.DeviceUtil
import logging.Logger
import app.logging.LogManager
import app.mytopics.MyTopicsPreferences
import de.eldelio.ntv.cast.RemotePlaybackManager
import startup.StartupManager
import app.teasers.TeaserRepository
import actionbar.ActionBarTitles
import ui.MobileWebUserAgentModifier
import app.util2.CommonUtils
import app.util2.LogUtil

abstract class NtvHandsetApplication: NtvApplication() {
    /**
     * Runs during construction, so the first NtvHandsetApplication built in the process becomes
     * the companion's INSTANCE; any later instance leaves it unchanged.
     */
    init {
        setInstanceIfAbsent(this)
    }

    protected var configUrl: String? = null
    private val configUrlListeners: MutableList<ConfigUrlListener> = java.util.ArrayList()
    /**
     * Readable by anyone, but only this class and its subclasses can assign it.
     */
    var newsService: PushSubscriptionManager? = null
        protected set
    /**
     * Each lazy property is built by its companion factory on first access, with Kotlin's default
     * synchronized lazy, so it is created once per application object. Some factories read other
     * lazies, so the first access can create several services.
     */
    val mentor: de.eldelio.ntv.help.mentor.Mentor by lazy { createMentor(this) }
    /**
     * Private, and read only by appendNightModeMarker to find the activity in front.
     */
    private val activityMonitor: ActivityMonitor by lazy { createActivityMonitor(this) }
    val logRepository: LogManager by lazy { createLogRepository(this) }
    val adLogRepository: AdLogRepository by lazy { createAdLogRepository(this) }
    val carAnalytics: de.eldelio.ntv.tracking.GoogleTracker by lazy { createCarAnalytics(this) }
    val fontSizeManager: FontSizeManager by lazy { createFontSizeManager(this) }
    val pushedArticlesRepository: de.syvovio.main.breakinglist.PushedArticlesRepository by lazy { createPushedArticlesRepository(this) }
    val downloadToGo: de.eldelio.ntv.downloadtogo.DownloadToGoManager by lazy { createDownloadToGo(this) }
    val notificationChannels: NotificationChannelManager by lazy { createNotificationChannels(this) }
    val teaserRepository: TeaserRepository by lazy { createTeaserRepository(this) }
    val remotePlaybackManager: RemotePlaybackManager by lazy { createRemotePlaybackManager(this) }
    val widgetConfigurationRepository: de.eldelio.ntv.widget.config.WidgetConfigurationRepository by lazy { createWidgetConfigurationRepository(this) }
    val myTopics: MyTopicsPreferences by lazy { createMyTopics(this) }
    /**
     * The first access also forces pushPromoterRepository and reads applicationConfig and
     * newsPreferences at that moment.
     */
    val pushPromoter: PushPromoter by lazy { createPushPromoter(this) }
    val pushPromoterRepository: de.syvovio.promoter.rubricpush.PushPromoterRepository by lazy { createPushPromoterRepository(this) }
    val chartbeat: Chartbeat by lazy { createChartbeat(this) }
    val newsletterRepository: NewsletterRepository by lazy { createNewsletterRepository(this) }
    /**
     * Visible only inside this module.
     */
    internal val noticeRepository: NoticeRepository by lazy { createNoticeRepository(this) }
    val recentPushMessageRepository: RecentPushMessageRepository by lazy { createRecentPushMessageRepository(this) }

    /**
     * Reads the string resource on each access; nothing is cached.
     */
    val name: CharSequence
        get() = getString(R.string.app_name)
    override val privacyPolicyArticleId: String
        get() = getString(R.string.article_id_privacy_policy)
    override val impressumArticleId: String
        get() = getString(R.string.article_id_impressum)
    override val termsOfUseArticleId: String
        get() = getString(R.string.article_id_terms_of_use)
    override val analyticsResource: Int
        get() = R.xml.analytics
    /**
     * Subscribers count as consent-initialized without asking ConsentManager. Otherwise the value
     * must be exactly true, so a null value, meaning none has been set yet, counts as false.
     */
    override val isConsentInitialized: Boolean
        get() {
            return if (!Billing.isSubscribed()) {
                val init = ConsentManager.getConsentInitialized().getValue() == true
                init
            } else true
        }

    /**
     * Returns the list's add result. The list allows duplicates, so adding the same listener twice
     * stores it twice, and one remove takes out only one entry.
     */
    fun addConfigUrlListener(listener: ConfigUrlListener): Boolean {
        return configUrlListeners.add(listener)
    }

    fun removeConfigUrlListener(listener: ConfigUrlListener): Boolean {
        return configUrlListeners.remove(listener)
    }

    /**
     * Tablets get the tablet YAML URL and every other device gets the smartphone one.
     */
    override val defaultYamlConfigUrl: String
        get() {
            return if (DeviceUtil.isTablet(this)) getString(R.string.yamlConfigUrlTablet) else getString(R.string.yamlConfigUrlSmartphone)
        }

    /**
     * The setter stores the raw value, and the backing field starts as an empty string. The getter
     * returns that value only if it is not blank. For example, a stored "  " on a tablet yields
     * the configUrlTablet resource instead. Both fallback branches assign a string, so the final
     * !! always has a value.
     */
    override var xmlConfigUrl: String = ""
        get() {
            var url: String? = field
            if (url.isNullOrBlank()) {
                url = null
            }
            if (url == null) {
                url = if (DeviceUtil.isTablet(this)) {
                    getString(R.string.configUrlTablet)
                } else {
                    getString(R.string.configUrlSmartphone)
                }
            }
            return url!!
        }

    /**
     * Each call builds a new BraviToManager bound to this application.
     */
    override fun createSportsPushManager(): BraviToManager {
        return BraviToManager(this)
    }

    /**
     * ignoreMissingUrl is also passed on as loadStyles' forceReload flag. The caller's callback
     * may be null, in which case the success steps still run and errors are only logged.
     */
    override fun loadConfig(ignoreMissingUrl: Boolean, callback: ResultCallback2<ApplicationConfig>?) {
        super.loadConfig(ignoreMissingUrl, object : ResultCallback2<ApplicationConfig> {
            override fun onSuccess(data: ApplicationConfig) {
                // These steps run in a fixed order on success: styles, then sports push refresh,
                // then news channels from data.pushConfig, then push service init. Only after all
                // of them does the caller see the config.
                loadStyles(ignoreMissingUrl)
                sportsPushManager.refreshAsync()
                notificationChannels.refreshNewsChannels(data.pushConfig)
                PushSubscriptionManager.initService(this@NtvHandsetApplication)
                if (callback != null) {
                    callback.onSuccess(data)
                }
            }

            override fun onError(e: Exception) {
                Logger.d(TAG, "error loading config", e)
                if (callback != null) {
                    callback.onError(e)
                }
            }
        })
    }

    /**
     * The uncaught handler is installed first so that a crash in the rest of startup is recorded.
     * Crashlytics collection is switched off for debug builds.
     */
    override fun onCreate() {
        logRepository.installUncaughtHandler()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!isDebugBuild)
        val billingProvider: BillingProvider
        // Tablets get a plain BillingProvider and phones get PlayBillingProvider. The same
        // instance is handed to both Billing and ArticleNavigator.
        billingProvider = if (DeviceUtil.isTablet(this)) {
            BillingProvider()
        } else {
            PlayBillingProvider(this)
        }
        Billing.setProvider(billingProvider)
        ArticleNavigator.setBillingProvider(billingProvider)
        // Six modifiers are registered in this order, all before super.onCreate. The last two
        // lambdas append the ad-free and night-mode markers defined in the companion.
        UserAgentProvider.addModifier(WebViewConfigAgentModifier(this))
        UserAgentProvider.addModifier(CrippleWebAgentModifier(this))
        UserAgentProvider.addModifier(MobileAppUserAgentModifier())
        UserAgentProvider.addModifier(MobileWebUserAgentModifier())
        UserAgentProvider.addModifier { userAgent: String, context: Context? -> appendAdFreeMarker(this, userAgent, context) }
        UserAgentProvider.addModifier { userAgent: String, context: Context? -> appendNightModeMarker(this, userAgent, context) }
        super.onCreate()
        // Runs after the parent's startup, so SourcePoint and ConsentManager get this listener
        // only once super.onCreate has returned.
        val spInstance = SourcePoint.instance
        spInstance.addOnConsentMappingsUpdatedListener(ConsentManager.getConsentMappingsListener(this))
        // Forwards ad pixels into adLogRepository, which creates that lazy repository here.
        PixelBroker.addListener(AdLogPixelListener(adLogRepository))
        NotificationBridge.setListener(PushNotificationHandler(this, recentPushMessageRepository, NotificationIdGenerator(this)))
        // Built-in notification channels are created off the calling thread. The first
        // notificationChannels access may therefore happen on an executor thread.
        scheduledThreadPoolExecutor.submit { setupNotificationChannels(this) }
        ActionBarTitles.init(this)
        // WebView debugging is set only below Android P, or in the main process. Handler() binds
        // to the current thread's looper, so the setting runs after this message, not inside
        // onCreate.
        if (SdkVersion.isBelow(Build.VERSION_CODES.P) || isMainProcess) {
            Handler().post { enableWebViewDebugging(this@NtvHandsetApplication) }
        }

        val appToken: String = getString(R.string.adjust_app_token)
        // The sandbox environment is used for test, beta or debug-mode builds. Every other build
        // reports to production.
        val environment: String = if (isTestRelease || isBetaRelease || isDebugMode) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }
        val config = AdjustConfig(this, appToken, environment)
        // Enables Adjust event buffering for this config, and Adjust.onCreate then starts with it.
        config.setEventBufferingEnabled(true)

        Adjust.onCreate(config)
        // accessing the lazy property creates the Chartbeat instance at startup
        chartbeat

        // Initialize the analytics tracker with the Firebase instance
        FirebaseTracking.init(FirebaseAnalytics.getInstance(this), trackingLog)
        // the AGOF measurements: IOMb counts the page views, SZM gives the web pages its multi-identifier
        IOMbTracking.init(this)
        SZMTracking.init(this)
        // Registers two callbacks: one reports pause and resume to Adjust, and the other tracks
        // GA4 app-open events.
        this.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        this.registerActivityLifecycleCallbacks(AppOpenEventGA4Tracker(this).appOpenEventLifecycleCallbacks)

        StartupManager.getInstance().init(this)

        // Reloads download-to-go on the executor, which creates the downloadToGo lazy there.
        scheduledThreadPoolExecutor.submit { initDownloadToGo(this@NtvHandsetApplication) }

        // Consent is initialized last, after all trackers and listeners above are in place.
        ConsentManager.initialize(this)
    }

    /**
     * Forwards activity pause and resume to Adjust so it can track sessions. Created and destroyed
     * just delegate to the base class.
     */
    private class AdjustLifecycleCallbacks: BaseActivityLifecycleCallbacks() {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            super.onActivityCreated(activity, bundle)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
            super.onActivityPaused(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }
    }

    @SuppressLint("ApplySharedPref")
    protected override fun applyAppChanges(lastCheckedAppVersion: String?) {
        var lastCheckedAppVersion = lastCheckedAppVersion
        if (CommonUtils.isEmpty(lastCheckedAppVersion)) {
            // no version stored yet: start from 5.6.1.0
            lastCheckedAppVersion = "5.6.1.0"
        }
        if (CommonUtils.hasText(lastCheckedAppVersion) && version.isHigherThan(lastCheckedAppVersion)) {
            val previousVersion = Version(lastCheckedAppVersion)
            // Migration steps: clear the sports push subscriptions, migrate the news preferences,
            // then update the push service with the migrated state.
            sportsPushManager.clearSubscriptions()
            newsPreferences.migrate()
            PushSubscriptionManager.updateService(this)
            // reset the article interest count
            if (CommonUtils.hasText(lastCheckedAppVersion) && version.isHigherThan(lastCheckedAppVersion)) {
                val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val key: String = getString(R.string.preferenceKeyFeedbackArticleInterestCount)
                val resetInterestCount = 0
                // apply writes the zero in the background without waiting for disk.
                prefs.edit().putInt(key, resetInterestCount).apply()
            }
            if (previousVersion.isLowerThan("5.6.1.1")) {
                // This goes through this class's loadConfig, so styles, channels and the push
                // service refresh before this callback subscribes. No subscription happens when
                // pushConfig is null, and errors are dropped.
                loadConfig(false, object: ResultCallback2<ApplicationConfig> {
                    override fun onSuccess(data: ApplicationConfig) {
                        if (data.pushConfig != null) {
                            val channel = data.pushConfig.defaultChannelId
                            PushSubscriptionManager.subscribe(this@NtvHandsetApplication, channel)
                        }
                    }

                    override fun onError(e: Exception) {
                        // failures are ignored here
                    }
                })
            }
        }
        // The parent receives the substituted version, not the original empty value.
        super.applyAppChanges(lastCheckedAppVersion)
    }

    /**
     * Requests a single permission. The result arrives at the activity's
     * onRequestPermissionsResult under the given request code.
     */
    override fun requestPermission(activity: Activity, permission: String, request: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), request)
    }

    /**
     * Click targets are always used in this application.
     */
    override fun useClickTargets(): Boolean {
        return true
    }

    /**
     * Loads the styles from the configured URL, or from the built-in styles URL if none is configured,
     * and broadcasts [APP_STYLES_CHANGED] once they have been loaded.
     * @param forceReload whether the styles are fetched again
     */
    fun loadStyles(forceReload: Boolean) {
        val configuredUrl = applicationConfig.stylesUrl
        // An empty configured URL falls back to the built-in stylesUrl resource.
        val url = if (CommonUtils.isEmpty(configuredUrl)) getString(R.string.stylesUrl) else configuredUrl
        val task = FetchStyles(url, forceReload, this)
        object : LoaderTask<StyleSet>(task) {
            override fun onSuccess(styleSet: StyleSet?) {
                // The broadcast is sent after the parent's handling, even when styleSet is null.
                // The intent names only an action, so any receiver registered for that action gets
                // it.
                super.onSuccess(styleSet)
                val intent = Intent(APP_STYLES_CHANGED)
                this@NtvHandsetApplication.sendBroadcast(intent)
            }
        }.execute()
    }

    companion object {
        /**
         * Action of the broadcast sent by loadStyles after styles load.
         */
        private const val APP_STYLES_CHANGED: String = "ntv.styles.CHANGED"
        private val TAG: String = LogUtil.makeTag(NtvHandsetApplication::class.java)
        /**
         * Set once by setInstanceIfAbsent. Reading instance or fallback() before any application
         * has been built throws UninitializedPropertyAccessException.
         */
        private lateinit var INSTANCE: NtvHandsetApplication

        val instance: NtvHandsetApplication
            get() = INSTANCE

        /** The process's application, for callers whose context doesn't lead to it. */
        fun fallback(): NtvHandsetApplication = INSTANCE

        /**
         * Casts the parent's current application, and throws ClassCastException if that object is
         * not an NtvHandsetApplication.
         */
        @JvmStatic
        fun getCurrentApplication(): NtvHandsetApplication =
            NtvApplication.getCurrentApplication() as NtvHandsetApplication

        private fun setInstanceIfAbsent(instance: NtvHandsetApplication) {
            // The isInitialized check makes the first assignment final for the process.
            if (!::INSTANCE.isInitialized) {
                INSTANCE = instance
            }
        }

        /**
         * Debugging is on when the manifest marks the app debuggable or the debug settings enable
         * Chrome debugging. Any exception is logged at debug level and not rethrown.
         */
        private fun enableWebViewDebugging(context: NtvHandsetApplication) {
            try {
                android.webkit.WebView.setWebContentsDebuggingEnabled(
                    ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                            || (context.debugSettings.chromeDebuggingEnabled)
                )
            } catch (e: Exception) {
                Logger.d(
                    TAG,
                    "failed to set WebView debugging",
                    e
                )
            }
        }

        /**
         * Runs on the executor from onCreate, so the first downloadToGo creation usually happens
         * off the main thread.
         */
        private fun initDownloadToGo(context: NtvHandsetApplication) {
            context.downloadToGo.reload()
        }

        /**
         * Each factory below backs one lazy property and takes the application as its context.
         */
        private fun createPushPromoterRepository(context: NtvHandsetApplication): de.syvovio.promoter.rubricpush.PushPromoterRepository {
            return de.syvovio.promoter.rubricpush.PushPromoterRepository(context)
        }

        /**
         * Reads context.pushPromoterRepository, so building the promoter first builds its
         * repository.
         */
        private fun createPushPromoter(context: NtvHandsetApplication): PushPromoter {
            return PushPromoter(
                context.applicationConfig, context.pushPromoterRepository, context.newsPreferences
            )
        }

        /**
         * Takes applicationConfig as it is at first access; a config loaded later is not passed in
         * here.
         */
        private fun createPushedArticlesRepository(context: NtvHandsetApplication): de.syvovio.main.breakinglist.PushedArticlesRepository {
            return de.syvovio.main.breakinglist.PushedArticlesRepository(
                context, context.applicationConfig, context.newsPreferences
            )
        }

        private fun createRecentPushMessageRepository(context: NtvHandsetApplication): RecentPushMessageRepository {
            return RecentPushMessageRepository(context)
        }

        /**
         * Returns the shared RemotePlaybackManager from getInstance and does not use the context.
         */
        private fun createRemotePlaybackManager(context: NtvHandsetApplication): RemotePlaybackManager {
            return RemotePlaybackManager.getInstance()
        }

        private fun createTeaserRepository(context: NtvHandsetApplication): TeaserRepository {
            return TeaserRepository(context)
        }

        private fun createWidgetConfigurationRepository(context: NtvHandsetApplication): de.eldelio.ntv.widget.config.WidgetConfigurationRepository {
            return de.eldelio.ntv.widget.config.WidgetConfigurationRepository(context)
        }

        private fun createActivityMonitor(context: NtvHandsetApplication): ActivityMonitor {
            return ActivityMonitor(context)
        }

        private fun createAdLogRepository(context: NtvHandsetApplication): AdLogRepository {
            return AdLogRepository(context)
        }

        private fun createCarAnalytics(context: NtvHandsetApplication): de.eldelio.ntv.tracking.GoogleTracker {
            // Uses its own R.xml.car_analytics resource, separate from analyticsResource.
            return de.eldelio.ntv.tracking.GoogleTracker(context, R.xml.car_analytics)
        }

        private fun createChartbeat(context: NtvHandsetApplication): Chartbeat {
            return Chartbeat(context)
        }

        private fun createDownloadToGo(context: NtvHandsetApplication): de.eldelio.ntv.downloadtogo.DownloadToGoManager {
            return de.eldelio.ntv.downloadtogo.DownloadToGoManager(context)
        }

        private fun createFontSizeManager(context: NtvHandsetApplication): FontSizeManager {
            return FontSizeManager(context)
        }

        private fun createLogRepository(context: NtvHandsetApplication): LogManager {
            return LogManager(context)
        }

        private fun createMentor(context: NtvHandsetApplication): de.eldelio.ntv.help.mentor.Mentor {
            return de.eldelio.ntv.help.mentor.Mentor(context)
        }

        private fun createMyTopics(context: NtvHandsetApplication): MyTopicsPreferences {
            return MyTopicsPreferences(context)
        }

        private fun createNewsletterRepository(context: NtvHandsetApplication): NewsletterRepository {
            // Combines the current config with the per-context AuthStateManager.
            return NewsletterRepository(
                context.applicationConfig, AuthStateManager.getInstance(context)
            )
        }

        private fun createNoticeRepository(context: NtvHandsetApplication): NoticeRepository {
            // Built from applicationConfig and globalPreferences as they stand at first access.
            return NoticeRepository(context.applicationConfig, context.globalPreferences)
        }

        private fun createNotificationChannels(context: NtvHandsetApplication): NotificationChannelManager {
            return NotificationChannelManager(context)
        }

        private fun appendAdFreeMarker(application: NtvHandsetApplication, userAgent: String, context: Context?): String {
            // Appends " ntvAdFree" with a leading space when billing reports ad-free. For example,
            // "UA" becomes "UA ntvAdFree", and otherwise the input is returned unchanged.
            return if (application.billing.isAdFree()) "$userAgent ntvAdFree" else userAgent
        }

        private fun appendNightModeMarker(application: NtvHandsetApplication, userAgent: String, context: Context?): String {
            // The night mode comes from the monitored current activity, with the application given
            // to coalesce as the alternative. When it is night mode, " ntvNightMode" is appended,
            // so "UA" becomes "UA ntvNightMode".
            return if (NightModeManager.UiNightMode.of(
                    CommonUtils.coalesce(
                        application.activityMonitor.currentActivity, application
                    )
                ).isNightMode
            ) "$userAgent ntvNightMode" else userAgent
        }

        /**
         * Called on the executor from onCreate to create the built-in channels.
         */
        private fun setupNotificationChannels(context: NtvHandsetApplication) {
            context.notificationChannels.createBuiltInChannels()
        }

    }
}
