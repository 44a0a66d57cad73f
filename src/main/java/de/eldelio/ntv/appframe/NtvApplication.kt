package de.eldelio.ntv.appframe

import de.eldelio.ntv.integration.WebServiceCaller
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import callable.loader.ResultCallback2
import de.eldelio.lit.ntv.android.BuildConfig
import de.eldelio.ntv.billing.Billing
import de.eldelio.ntv.billing.BillingProvider
import de.eldelio.ntv.billing.Trial
import de.eldelio.ntv.config.AppSettings
import de.eldelio.ntv.data.config.Config
import de.eldelio.ntv.debug.DebugAppConnection
import de.eldelio.ntv.mediareporting.NielsenMediaTracking
import de.eldelio.ntv.notification.NewsPreferences
import de.eldelio.ntv.notification.PushProvider
import de.eldelio.ntv.notification.push2016.BraviToManager
import de.eldelio.ntv.tracking.TrackingLog
import de.eldelio.ntv.tracking.abtesting.VariantInspections
import de.eldelio.ntv.util.Version
import de.syvovio.appframe.ConfigProcessor
import de.syvovio.audio.newsbites.NewsBitesRepository
import de.syvovio.callables.FetchConfig
import de.syvovio.debug.DebugSettings
import de.syvovio.repository.YamlConfigRemoteRepository
import logging.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Base of the app's Application: holds the configuration, the preferences, the shared executor,
 * the debug settings and the release flags, and loads the configuration (YAML first, the XML one
 * as the fallback) when the process starts.
 */
abstract class NtvApplication : Application() {

    init {
        // The first instance is the process's application.
        if (current == null) {
            current = this
        }
    }

    /** Told when the user's decision on slow networks changes. */
    interface SlowNetworkModeListener {
        fun onSlowNetworkLimitViewChanged()
    }

    /** Hears the outcome of [requestPermission]. */
    interface PermissionCallback {
        fun whichPermission(): String
        fun onPermissionGranted()
        fun onPermissionDenied(permanentlyDenied: Boolean)
    }

    interface ActivityCallback {
        fun showSnackbar(addSettingsButton: Boolean)
    }

    val scheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(4)
    val scheduledExecutor: ScheduledThreadPoolExecutor
        get() = scheduledThreadPoolExecutor
    val threadPoolExecutor: ThreadPoolExecutor
        get() = scheduledThreadPoolExecutor

    private val mainHandler = Handler(Looper.getMainLooper())
    private val slowNetworkModeListeners = ArrayList<SlowNetworkModeListener>()
    private val pendingPermissions = SparseArray<PermissionCallback>()
    private var nextPermissionRequest = 1
    private val configAvailable = CountDownLatch(1)
    private var debugAppConnection: DebugAppConnection? = null

    val globalPreferences: AppSettings by lazy { AppSettings(this) }
    val applicationConfig: ApplicationConfig
        get() = ApplicationConfig.getInstance()
    val rubricProvider: RubricResolver by lazy { RubricResolver(this, applicationConfig) }
    protected val configProcessor: ConfigProcessor by lazy { ConfigProcessor(this) }
    val debugSettings: DebugSettings by lazy { DebugSettings(this) }
    val version: Version by lazy { Version(versionName) }
    val momoState: MomoState
        get() = MomoState.getInstance()
    val nightModeManager: NightModeManager by lazy { HandsetNightModeManager(this) }
    val sportsPushManager: BraviToManager by lazy { createSportsPushManager() }
    val trackingLog: TrackingLog
        get() = TrackingLog.get()
    val nielsenMediaTracking: NielsenMediaTracking by lazy { NielsenMediaTracking(this) }
    val newsBitesRepository: NewsBitesRepository by lazy { NewsBitesRepository(this) }
    val newsPreferences: NewsPreferences
        get() = NewsPreferences.getInstance()
    /** The billing provider in use: whether the reader is ad-free. */
    val billing: BillingProvider
        get() = Billing.getProvider()
    val impressumManager: LegalDocumentManager by lazy { LegalDocumentManager(this, "impressum", impressumArticleId) }
    // the privacy and terms screens read their document from the URL the configuration names
    val privacyPolicyManager: LegalDocument by lazy { LegalDocument(this, "privacy", "legal.privacy.url") }
    val termsOfUseManager: LegalDocument by lazy { LegalDocument(this, "terms", "legal.terms.url") }

    var variantInspections: VariantInspections? = null

    /** The push transport of this build (Firebase); null where push isn't offered. */
    var pushTransport: PushProvider? = null
        private set

    // ------------------------------------------------------------------ what a build supplies

    abstract val privacyPolicyArticleId: String
    abstract val impressumArticleId: String
    abstract val termsOfUseArticleId: String

    /** The XML resource that configures the analytics tracker. */
    abstract val analyticsResource: Int

    /** Whether the user has answered the consent question (or needs none). */
    abstract val isConsentInitialized: Boolean

    /** The YAML configuration, read first. */
    abstract val defaultYamlConfigUrl: String

    /** The XML configuration, read when the YAML one can't be had. */
    abstract var xmlConfigUrl: String

    protected abstract fun createSportsPushManager(): BraviToManager

    abstract fun requestPermission(activity: Activity, permission: String, request: Int)

    // ------------------------------------------------------------------ start

    override fun onCreate() {
        current = this
        super.onCreate()
        WebServiceCaller.initialize(this, UserAgentBuilder.buildUserAgent(this))
        nightModeManager.updateManagedActivities()
        // Taps count page impressions against the ad-free trial; the default trial has expired.
        ClickTargets.setAdsFreeTrial(Trial())
        applyAppChanges(globalPreferences.lastAppVersion)
        if (isDebugBuild || debugSettings.isDebugMode) {
            debugAppConnection = DebugAppConnection(this).also { it.bind() }
        }
        loadConfig(false, null)
    }

    override fun onTerminate() {
        debugAppConnection?.unbind()
        // Work that is handed over after the end is dropped.
        scheduledThreadPoolExecutor.rejectedExecutionHandler = ThreadPoolExecutor.DiscardPolicy()
        scheduledThreadPoolExecutor.shutdown()
        super.onTerminate()
    }

    /**
     * Runs once per start with the version the last start saw; stores the current one.
     */
    protected open fun applyAppChanges(lastCheckedAppVersion: String?) {
        globalPreferences.lastAppVersion = versionName
    }

    // ------------------------------------------------------------------ configuration

    /**
     * Loads the configuration in the background: the YAML one, else the XML one. forceReload asks
     * the server again instead of the stored copy. The callback hears the result on the main
     * thread.
     */
    open fun loadConfig(ignoreMissingUrl: Boolean, callback: ResultCallback2<ApplicationConfig>?) {
        scheduledThreadPoolExecutor.execute {
            try {
                fetchConfig(ignoreMissingUrl) ?: throw IllegalStateException("no configuration could be loaded")
                configAvailable.countDown()
                AppReadyState.setReady()
                mainHandler.post { callback?.onSuccess(applicationConfig) }
            } catch (e: Exception) {
                Logger.w(TAG, "loading the configuration failed: $e")
                mainHandler.post { callback?.onError(e) }
            }
        }
    }

    private fun fetchConfig(forceReload: Boolean): Config? {
        val yaml = try {
            YamlConfigRemoteRepository(this, configProcessor, { defaultYamlConfigUrl })
                .createUpdateCallable(forceReload).call()
        } catch (e: Exception) {
            Logger.w(TAG, "YAML configuration failed, reading the XML one: $e")
            null
        }
        return yaml ?: FetchConfig(xmlConfigUrl, forceReload, this, configProcessor).call()
    }

    /** Blocks until a configuration has been loaded once, at most timeoutMillis; whether one is there. */
    fun waitForConfigurationAvailable(timeoutMillis: Long): Boolean =
        try {
            configAvailable.await(timeoutMillis, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            false
        }

    // ------------------------------------------------------------------ release and debug flags

    val versionName: String
        get() = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "0"
        } catch (e: PackageManager.NameNotFoundException) {
            "0"
        }

    open var buildTime: String = BuildConfig.BUILD_TIME

    val isDebugBuild: Boolean
        get() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** Switched on through the debug settings (the debug companion app). */
    val isDebugMode: Boolean
        get() = debugSettings.isDebugMode

    open val isTestRelease: Boolean
        get() = version.isTestBuild

    open val isBetaRelease: Boolean
        get() = version.isBeta

    val isBetaVersion: Boolean
        get() = isBetaRelease

    val isProductionRelease: Boolean
        get() = !isTestRelease && !isBetaRelease && version.isProductionRelease

    val isMainProcess: Boolean
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageName == Application.getProcessName()
            }
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            return am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }
                ?.let { it.processName == packageName } ?: true
        }

    // ------------------------------------------------------------------ slow network mode

    var isSlowNetworkMode: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifySlowNetworkModeListeners()
            }
        }

    var isIgnoreSlowNetworkMode: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifySlowNetworkModeListeners()
            }
        }

    @Synchronized
    fun addSlowNetworkModeListener(listener: SlowNetworkModeListener): Boolean =
        !slowNetworkModeListeners.contains(listener) && slowNetworkModeListeners.add(listener)

    @Synchronized
    fun removeSlowNetworkModeListener(listener: SlowNetworkModeListener): Boolean =
        slowNetworkModeListeners.remove(listener)

    private fun notifySlowNetworkModeListeners() {
        val listeners = synchronized(this) { ArrayList(slowNetworkModeListeners) }
        listeners.forEach { it.onSlowNetworkLimitViewChanged() }
    }

    // ------------------------------------------------------------------ push

    fun registerPushTransport(transport: PushProvider) {
        pushTransport = transport
    }

    val isNewsServiceSupported: Boolean
        get() = pushTransport?.isSupported == true

    // ------------------------------------------------------------------ misc

    fun supportsExternalVideo(type: String?): Boolean = applicationConfig.isExternalVideoTypeEnabled(type)

    /** Whether article taps go through ClickTargets. */
    open fun useClickTargets(): Boolean = false

    /**
     * Sends the broadcast to each receiver of this app that declares its action, by component, as
     * implicit broadcasts no longer reach manifest receivers.
     */
    fun sendExplicitBroadcast(intent: Intent) {
        val receivers = packageManager.queryBroadcastReceivers(intent, 0)
        if (receivers.isEmpty()) {
            sendBroadcast(intent)
        }
        for (info in receivers) {
            sendBroadcast(Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name))
        }
    }

    /**
     * Asks for the callback's permission unless it is granted; the answer comes back through
     * [onRequestPermissionsResult].
     */
    fun requestPermission(activity: Activity, callback: PermissionCallback) {
        val permission = callback.whichPermission()
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted()
            return
        }
        val request = synchronized(pendingPermissions) {
            (nextPermissionRequest++ and 0xff).also { pendingPermissions.put(it, callback) }
        }
        requestPermission(activity, permission, request)
    }

    /** Called by the app's activities with the system's answer. */
    fun onRequestPermissionsResult(activity: Activity, request: Int, permissions: Array<String>, grantResults: IntArray) {
        val callback = synchronized(pendingPermissions) {
            pendingPermissions.get(request).also { pendingPermissions.remove(request) }
        } ?: return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted()
        } else {
            callback.onPermissionDenied(permissions.isNotEmpty() &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]))
        }
    }

    companion object {
        private const val TAG = "NtvApplication"
        private var current: NtvApplication? = null

        @JvmStatic
        fun getCurrentApplication(): NtvApplication = current!!

        @JvmStatic
        fun getInstance(): NtvApplication = getCurrentApplication()

        @JvmStatic
        fun getAppContext(): Context = getCurrentApplication().applicationContext

        @JvmStatic
        fun getContext(): Context = getAppContext()
    }
}
