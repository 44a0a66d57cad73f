/*
 * Wraps the consent library behind one app-wide singleton that loads the consent message, shows it
 * inside the activity's content view, and reports the result as a Consent value to a
 * ConsentHandler. Each request builds a new consent lib through buildConsentLib, with a
 * LocalCLient that relays the library's callbacks to the caller's UICallbacks, handler and error
 * handler. The singleton keeps shared state across calls: the stored handler, the time of the last
 * consent update, the stage flag and whether a message is on screen. initConsent uses that state
 * to skip loading while a message is showing or the last consent is still fresh. Consent mappings
 * are stored separately, and each change is pushed to registered listeners.
 */
package de.syvovio.consent

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.annotation.UiThread
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.config
import com.sourcepoint.cmplibrary.creation.makeConsentLib
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.util.SpUtils
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.ntvApplication
import de.eldelio.ntv.billing.Billing
import de.syvovio.appframe.BaseActivityLifecycleCallbacks
import de.syvovio.util.HttpUtil
import de.eldelio.robotarms.graphics.ImageUtil
import org.json.JSONObject
import logging.Logger
import logtag.tagOf
import app.resources.ColorResources
import app.resources.IntegerResources
import app.resources.StringResourceIds
import java.util.Locale

/**
 * Utility wrapping sourcepoint logic.
 */
class SourcePoint private constructor() {

    /**
     * Holder idiom: the single instance is created on the first read of instance, when this object
     * is initialised.
     */
    private object LazyHolder {
        val instance = SourcePoint()
    }

    companion object {
        @JvmStatic
        val instance: SourcePoint
            get() = LazyHolder.instance

        /**
         * Shared preferences file that holds the first-run flag read by hasRunBefore and written
         * in onConsentReady.
         */
        const val PREF_NAME_SOURCE_POINT_CONFIG = "SourcePointConfig"
        /**
         * Key of the boolean flag set once the first consent has been received. The name is kept
         * as it stands.
         */
        private const val PREF_KEY_1ST_TIME_INITIALIZATION_DONE = "sourcepoint_preLollipopInitialized"

        /**
         * Interval after which the consent is loaded again.
         */
        private const val CONSENT_INVALIDATION_INTERVAL = 5 * 60 * 1000L
        /**
         * 5 * 60 * 1000 = 300000 ms, so a consent counts as stale after five minutes.
         */
        private val TAG = tagOf(SourcePoint::class.java)

        /**
         * Maps the configured environment to a stage decision. "stage" always uses stage, the
         * three production names never do, and any other value, including an unknown one, falls
         * back to whether the app is a debug or test build.
         */
        @JvmStatic
        fun isUseStageSystem(ntvApplication: NtvApplication): Boolean =
            when (ntvApplication.applicationConfig.environment) {
                "stage" -> true
                "prod", "live", "production" -> false
                else -> ntvApplication.isDebugMode || ntvApplication.isTestRelease
            }
    }

    /**
     * Listeners are kept in registration order. Adding one twice makes it get each update twice.
     */
    private val consentMappingListeners = ArrayList<OnConsentMappingsUpdatedListener>(1)
    /**
     * Assigning a value, even the same one or null, first stores it and then calls every
     * registered listener with the stored value.
     */
    var consentMappings: ConsentConfig? = null
        set(config) {
            field = config
            consentMappingListeners.forEach {
                it.onConsentMappingsUpdated(consentMappings)
            }
        }
    /**
     * Handler stored by the main initConsent. Each lib built afterwards hands it to its
     * LocalCLient at build time.
     */
    private var consentHandler: ConsentHandler? = null
    /**
     * True from the library's UI-ready callback until UI finished, consent ready, or destruction
     * of the hosting activity. initConsent will not load a second message while it is true.
     */
    var isShowingMessage = false
        private set
    /**
     * Epoch millis of the last onConsentReady. It starts at 0, so the first staleness check always
     * passes.
     */
    private var lastConsentUpdate = 0L
    /**
     * Set by the main initConsent before the lib is built, so the campaign environment in
     * buildConsentLib follows the latest call.
     */
    var isStage = false
        private set

    /**
     * Builds a fresh consent lib on every call, configured from app resources and GDPR targeting
     * parameters. Booleans are sent as upper-case text, e.g. reconsent = true becomes "TRUE".
     */
    private fun buildConsentLib(
        activity: Activity,
        uiCallbacks: UICallbacks?,
        errorHandler: ConsentErrorHandler? = null,
        reconsent: Boolean = false,
        show2ndPurLayer: Boolean = false
    ): SpConsentLib =
        makeConsentLib(
            config {
                accountId = getIntResource(activity, IntegerResources.sourcepoint_account_id)
                propertyId = getIntResource(activity, IntegerResources.sourcepoint_property_id)
                propertyName = activity.getString(StringResourceIds.sourcepoint_property_name)
                messLanguage = MessageLanguage.GERMAN
                campaignsEnv = if (isStage) CampaignsEnv.STAGE else CampaignsEnv.PUBLIC
                // The resource is in seconds and the library takes milliseconds, e.g. 30 becomes
                // 30000.
                messageTimeout = getIntResource(activity, IntegerResources.sourcepoint_message_timeout_seconds) * 1000
                +(CampaignType.GDPR to listOf(
                    "platform" to activity.getString(StringResourceIds.platform_name),
                    "osname" to activity.getString(StringResourceIds.os_name),
                    "purabo_supported" to (Billing.isPuraboSupported().toString().toUpperCase(Locale.ROOT)),
                    "supports_2nd_pur_layer" to "TRUE".toUpperCase(Locale.ROOT),
                    "purKlick" to show2ndPurLayer.toString().toUpperCase(Locale.ROOT),
                    ("reconsent" to reconsent.toString().toUpperCase(Locale.ROOT))
                ))
            }, activity, LocalCLient(activity, uiCallbacks, consentHandler, errorHandler)
        )

    @Suppress("SameParameterValue")
    private fun getIntResource(context: Context, resId: Int) = context.resources.getInteger(resId)

    /**
     * Sets an authId cookie carrying the installation id on two domains, so web content loaded by
     * the consent UI can see the same id.
     */
    private fun installUserCookie(ntvApplication: NtvApplication) {
        // 1000 * 60 * 60 * 24 * 7 = 604800000 ms, so the cookie expires seven days from now. The
        // product still fits in an Int.
        val canonicalExpiresDate = HttpUtil.formatDate(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7)

        val primaryCookieString = "authId=" + ntvApplication.globalPreferences.installationId + "; Domain=.portal.example; Expires=" +
                canonicalExpiresDate
        val secondaryCookieString = "authId=" + ntvApplication.globalPreferences.installationId + "; Domain=.media-portal.example; Expires=" +
                canonicalExpiresDate

        // The same cookie string is set under several URL forms (http, https, bare and wildcard
        // host) for each domain.
        CookieManager.getInstance().setCookie("http://.media-portal.example", secondaryCookieString)
        CookieManager.getInstance().setCookie("http://.portal.example", primaryCookieString)

        CookieManager.getInstance().setCookie("https://.media-portal.example", secondaryCookieString)
        CookieManager.getInstance().setCookie("https://.portal.example", primaryCookieString)

        CookieManager.getInstance().setCookie(".media-portal.example", secondaryCookieString)
        CookieManager.getInstance().setCookie("*.media-portal.example", secondaryCookieString)
        CookieManager.getInstance().setCookie("http://*.media-portal.example", secondaryCookieString)
        CookieManager.getInstance().setCookie("https://*.media-portal.example", secondaryCookieString)
        CookieManager.getInstance().setCookie(".portal.example", primaryCookieString)
    }

    /**
     * Stage mode always reloads. Otherwise reloads only when more than 300000 ms have passed since
     * the last consent. It reads isStage before the current initConsent call updates it.
     */
    private fun needsInitialisation() = isStage || System.currentTimeMillis() - lastConsentUpdate > CONSENT_INVALIDATION_INTERVAL

    /**
     * @see OnConsentMappingsUpdatedListener
     * @see consentMappings
     */
    fun addOnConsentMappingsUpdatedListener(listener: OnConsentMappingsUpdatedListener) {
        consentMappingListeners += listener
    }

    /**
     * Grants the given vendor and purposes and reports the resulting consent to [onConsentReady].
     */
    fun explicitlyConsent(activity: Activity, vendorId: String, purposes: Collection<String>, legIntPurposes: Collection<String>, onConsentReady: ConsentHandler) {
        // The consent UI is attached to the activity's content root through DefaultUICallbacks.
        val displayContainer: ViewGroup = activity.findViewById(android.R.id.content)
        val apiClient = buildConsentLib(activity, DefaultUICallbacks(displayContainer))
        // The library callback may give null, which becomes Consent.Empty. A non-null result
        // without GDPR consent still yields null from fromSPConsents.
        apiClient.customConsentGDPR(listOf(vendorId), purposes.toList(), legIntPurposes.toList()) {
            val consent = if (it != null) Consent.Proper.fromSPConsents(it) else Consent.Empty
            onConsentReady.handleConsent(consent)
        }
    }

    /**
     * Returns null when the name is null, when no mappings are set, or when the vendors map has no
     * entry for the name.
     */
    fun getVendorId(vendorName: String?): String? {
        if (vendorName != null && consentMappings != null) {
            return consentMappings!!.vendors[vendorName]
        }
        return null
    }

    /**
     * Reads the flag written in onConsentReady. It is false until a first consent has arrived in
     * this installation.
     */
    fun hasRunBefore(context: Context) = context.getSharedPreferences(PREF_NAME_SOURCE_POINT_CONFIG, Context.MODE_PRIVATE)
        .getBoolean(PREF_KEY_1ST_TIME_INITIALIZATION_DONE, false)

    /**
     * Shortest overload: it uses the activity's content view as container, default UI callbacks,
     * no reconsent and no second purchase layer.
     */
    @UiThread
    fun initConsent(activity: Activity, handler: ConsentHandler, stage: Boolean) {
        val displayContainer: ViewGroup = activity.findViewById(android.R.id.content)
        initConsent(activity, handler, displayContainer, stage)
    }

    /**
     * @return whether or not the given listener was found and thus removed
     */
    fun removeOnConsentMappingsUpdatedListener(listener: OnConsentMappingsUpdatedListener) =
        consentMappingListeners.remove(listener)

    /**
     * Shows Consent manager dialog which allows user to review and change his consent choices.
     */
    @UiThread
    fun showPrivacyManager(activity: Activity, uiCallbacks: UICallbacks, errorHandler: ConsentErrorHandler?) {
        // Each call creates a new lib, so its LocalCLient carries whatever consentHandler was
        // stored last.
        val apiClient = buildConsentLib(activity, uiCallbacks, errorHandler)
        // Opens the privacy manager by its id from resources, on the purposes tab of the GDPR
        // campaign.
        apiClient.loadPrivacyManager(activity.getString(StringResourceIds.sourcepoint_pm_id), PMTab.PURPOSES, CampaignType.GDPR)
    }

    @UiThread
    fun initConsent(activity: Activity, handler: ConsentHandler, displayContainer: ViewGroup, stage: Boolean) {
        initConsent(activity, handler, DefaultUICallbacks(displayContainer), false, stage)
    }

    @UiThread
    fun initConsent(activity: Activity, handler: ConsentHandler, uiCallbacks: UICallbacks, reconsent: Boolean, stage: Boolean) {
        initConsent(activity, handler, uiCallbacks, reconsent, false, stage)
    }

    /**
     * Loads the consent message if needed. While billing is active, consent data is cleared and
     * an empty consent is reported instead.
     */
    @UiThread
    fun initConsent(activity: Activity, handler: ConsentHandler, uiCallbacks: UICallbacks, reconsent: Boolean, show2ndPurLayer: Boolean, stage: Boolean) {
        // Active billing wins over every other case: stored consent data is wiped and Empty is
        // reported right away, without any message.
        if (Billing.isActive()) {
            SpUtils.clearAllData(activity)
            handler.handleConsent(Consent.Empty)
        } else if (reconsent || needsInitialisation()) {
            // initialise only if user needs to re-consent or the last consent update is outdated
            installUserCookie(activity.ntvApplication)
            // Set before buildConsentLib so the lib targets the stage or public campaign
            // environment of this call.
            isStage = stage

            if (stage) Logger.info(TAG, "Staging mode")

            // Stored on the singleton, so the most recent initConsent caller receives consent from
            // every lib built afterwards.
            this.consentHandler = handler

            // When a message is already showing, state is still updated but nothing is loaded. The
            // handler is then answered by the lib that is already running.
            if (!isShowingMessage) {
                // The installation id is passed to loadMessage as the user identifier.
                buildConsentLib(
                    activity, uiCallbacks, reconsent = reconsent, show2ndPurLayer = show2ndPurLayer
                )
                    .loadMessage(activity.ntvApplication.globalPreferences.installationId)
            }
        }
        // else keep old Consent
    }

    /**
     * Bridges library callbacks to this singleton's state and to the optional UI callbacks,
     * handler and error handler captured when the lib was built.
     */
    private inner class LocalCLient(val activity: Activity, val uiCallbacks: UICallbacks? = null, val consentHandler: ConsentHandler? = null, val errorHandler: ConsentErrorHandler? = null) :
        SpClient {
        val ntvApplication = activity.ntvApplication
        /**
         * Clears the showing flag if the hosting activity is destroyed while the message is up, so
         * later initConsent calls are not blocked. It unregisters itself on that event.
         */
        val lifecycleCallbacks = object : BaseActivityLifecycleCallbacks() {
            override fun onActivityDestroyed(destroyedActivity: Activity) {
                super.onActivityDestroyed(destroyedActivity)
                // Callbacks fire for every activity in the app, so only the activity that built
                // this client is acted on.
                if (destroyedActivity == this@LocalCLient.activity) {
                    this@LocalCLient.activity.ntvApplication.unregisterActivityLifecycleCallbacks(this)
                    isShowingMessage = false
                }
            }
        }

        override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
            Logger.debug(TAG, "onConsentAction(" + consentAction.actionType.code)
            // UI callbacks may replace the action. Without them the action passes through
            // unchanged.
            return uiCallbacks?.onAction(view, consentAction) ?: consentAction
        }

        override fun onConsentReady(spConsents: SPConsents) {
            Logger.debug(TAG, "onConsentReady")
            // Restarts the five-minute freshness window used by needsInitialisation.
            lastConsentUpdate = System.currentTimeMillis()
            val pref = ntvApplication.getSharedPreferences(PREF_NAME_SOURCE_POINT_CONFIG, Context.MODE_PRIVATE)
            // The flag is written only once. After that, later consents leave preferences alone.
            if (!pref.getBoolean(PREF_KEY_1ST_TIME_INITIALIZATION_DONE, false))
                pref.edit().putBoolean(PREF_KEY_1ST_TIME_INITIALIZATION_DONE, true).apply()

            isShowingMessage = false
            // Renews the seven-day cookie on each received consent.
            installUserCookie(ntvApplication)

            // Consent is passed as null when the result holds no GDPR consent, as ConsentHandler
            // documents.
            consentHandler?.run {
                val consent = Consent.Proper.fromSPConsents(spConsents)
                handleConsent(consent)
            }
        }

        override fun onError(error: Throwable) {
            Logger.error(TAG, "Something went wrong: ", error)
            // On any library error, stored consent data is wiped and the handler gets Empty, so
            // callers do not wait. The error is also logged and sent to Crashlytics.
            SpUtils.clearAllData(activity)
            consentHandler?.handleConsent(Consent.Empty)
            FirebaseCrashlytics.getInstance().recordException(error)

            // Called last, after the state has been reset and the error recorded.
            errorHandler?.onError(error)
        }

        /**
         * Only logged. Display goes through onUIReady.
         */
        override fun onMessageReady(message: JSONObject) {
            Logger.debug(TAG, "onMessageReady")
        }

        /**
         * Native messages are left entirely to the UI callbacks. Without them nothing shows.
         */
        override fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) {
            Logger.debug(TAG, "onNativeMessageReady")
            uiCallbacks?.onNativeMessageReady(message, messageController)
        }

        override fun onNoIntentActivitiesFound(url: String) {
            Logger.debug(TAG, "onNoIntentActivitiesFound")
            uiCallbacks?.onNoIntentActivitiesFound(url)
        }

        /**
         * Also hands consent to the handler, so one flow can call the handler both here and in
         * onConsentReady.
         */
        override fun onSpFinished(spConsents: SPConsents) {
            Logger.debug(TAG, "onSpFinished")
            uiCallbacks?.onSpFinished(spConsents)
            consentHandler?.run {
                val consent = Consent.Proper.fromSPConsents(spConsents)
                handleConsent(consent)
            }
        }

        /**
         * Detaches the lifecycle listener registered in onUIReady before clearing the flag.
         */
        override fun onUIFinished(view: View) {
            Logger.debug(TAG, "onUIFinished")
            uiCallbacks?.onUIFinished(view)
            activity.ntvApplication.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            isShowingMessage = false
        }

        /**
         * Sets the flag before registering the listener and forwarding the view, so the state is
         * already set when the UI callbacks run.
         */
        override fun onUIReady(view: View) {
            Logger.debug(TAG, "onUIReady")
            isShowingMessage = true
            activity.ntvApplication.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            uiCallbacks?.onUIReady(view)
        }
    }

    /**
     * Default display strategy: the library's view is added to and removed from the given
     * container through the singleton.
     */
    open class DefaultUICallbacks(private val displayContainer: ViewGroup) : UICallbacks {

        override fun onUIFinished(view: View) {
            super.onUIFinished(view)
            // removeView ignores a view that is already detached, so a repeated finish does
            // nothing.
            instance.removeView(view, displayContainer)
        }

        override fun onUIReady(view: View) {
            super.onUIReady(view)
            // showView ignores a view that already has a parent, so a repeated ready call does not
            // add it twice.
            instance.showView(view, displayContainer)
        }
    }

    @UiThread
    private fun showView(view: View, container: ViewGroup) {
        // only attach a view that is not attached yet
        if (view.parent == null) {
            // The view fills the container. The 0, 0 passed to the constructor are overwritten at
            // once.
            view.layoutParams = ViewGroup.LayoutParams(0, 0).apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            container.addView(view)
            // Raises the view above existing children so the message covers the screen.
            view.bringToFront()
        }
    }

    @UiThread
    private fun removeView(view: View, container: ViewGroup) {
        // only detach a view that is still attached
        if (view.parent != null) {
            // The view is removed from the given container, which is assumed to be its parent.
            container.removeView(view)
        }
    }

    @UiThread
    private fun showOsTooOld(activity: Activity) {
        // Posts to the UI thread. A FragmentActivity shows the fragment through its fragment
        // manager. Any other activity shows the dialog built by the fragment's helper, with the
        // fragment never attached.
        activity.runOnUiThread {
            OsTooOldDialogFragment().also { fragment ->
                if (activity is FragmentActivity) {
                    fragment.show(activity.supportFragmentManager, "consentOsTooOld")
                } else {
                    fragment.onCreateDialog(activity).show()
                }
            }
        }
    }

    /**
     * Info dialog telling the user the OS is too old for consent. OK only dismisses it.
     */
    class OsTooOldDialogFragment : DialogFragment() {
        /**
         * Framework path: delegates to the Activity overload, which can also be used with no
         * fragment manager.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val activity = requireActivity()

            return onCreateDialog(activity)
        }

        fun onCreateDialog(activity: Activity): Dialog {
            // The system info icon is tinted with an app color resource.
            return AlertDialog.Builder(activity)
                .setIcon(
                    ImageUtil.getTintedDrawable(
                        activity,
                        android.R.drawable.ic_dialog_info,
                        activity.resources.getColor(ColorResources.intention_ntvRedImagery)
                    )
                )
                .setTitle(StringResourceIds.consent_os_outdated_title)
                .setMessage(StringResourceIds.consent_os_outdated)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .create()
        }
    }

    /**
     * Convenience return type useful for non-nullable contexts
     */
    sealed class Consent {
        /**
         * @see Consent
         */
        object Empty : Consent()

        /**
         * @see Consent
         */
        data class Proper(val gdpr: GDPRConsent) : Consent() {
            companion object {
                /**
                 * Returns null when the result has no GDPR campaign or no GDPR consent in it.
                 */
                fun fromSPConsents(spConsents: SPConsents): Proper? {
                    val gdpr = spConsents.gdpr?.consent ?: return null
                    return Proper(gdpr)
                }
            }
        }

        companion object {
            /**
             * One shared empty map, so Empty does not allocate on each read.
             */
            private val emptyGDPRGrants: Map<String, GDPRPurposeGrants> = emptyMap()
        }

        /**
         * Lets callers read grants without type checks. Empty yields no grants, and Proper yields
         * the library's per-vendor grants.
         */
        val gdprGrants: Map<String, GDPRPurposeGrants>
            get() = when (this) {
                is Empty -> emptyGDPRGrants
                is Proper -> gdpr.grants
            }

        /**
         * The consent string for Proper, and blank for Empty.
         */
        val euConsent: String
            get() = when (this) {
                is Empty -> ""
                is Proper -> gdpr.euconsent
            }
    }

    /**
     * Notified each time consentMappings is assigned.
     */
    interface OnConsentMappingsUpdatedListener {
        /**
         * Receive updated [ConsentConfig].
         */
        fun onConsentMappingsUpdated(config: ConsentConfig?)
    }

    /**
     * Optional hook called after LocalCLient has reset state and reported Empty.
     */
    interface ConsentErrorHandler {
        fun onError(error: Throwable)
    }

    /**
     * Receives the consent from initConsent. It is also stored on the singleton for later libs.
     */
    interface ConsentHandler {
        /**
         * @param consent [Consent.Proper], [Consent.Empty] or null if no GDPR consent is available.
         * @see initConsent
         */
        fun handleConsent(consent: Consent?)
    }

    /**
     * Every method has a no-op default, so implementers override only what they need.
     */
    interface UICallbacks {
        /**
         * Called when UI is opened.
         */
        fun onUIReady(view: View) = Unit

        /**
         * Implement to remove UI from view hierarchy.
         */
        fun onUIFinished(view: View) = Unit

        /**
         * The returned action is what LocalCLient hands back to the library. By default it is the
         * input unchanged.
         */
        fun onAction(view: View, consentAction: ConsentAction) = consentAction

        fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) = Unit

        fun onNoIntentActivitiesFound(url: String) = Unit

        /**
         * Called before the handler gets the consent from the same result.
         */
        fun onSpFinished(sPConsents: SPConsents) = Unit

    }
}
