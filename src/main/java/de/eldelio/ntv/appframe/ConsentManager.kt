package de.eldelio.ntv.appframe

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.eldelio.lit.ntv.android.R
import de.syvovio.consent.ConsentAwareExecutor
import de.syvovio.consent.ConsentConfig
import de.syvovio.consent.FetchConsentConfig
import de.syvovio.consent.SourcePoint
import logging.Logger

/**
 * The app's side of consent: loads the vendor and purpose names, asks the consent platform for
 * the user's consent (the message on first start) and keeps the answer for [PrivacyCenter].
 */
object ConsentManager {
    private const val TAG = "ConsentManager"

    private val mainHandler = Handler(Looper.getMainLooper())
    private val consentInitialized = MutableLiveData<Boolean>()
    private val consentState = MutableLiveData<Boolean>()

    /** The last answer of the consent platform; null before the first one in this process. */
    @Volatile
    var consent: SourcePoint.Consent? = null
        private set

    @Volatile
    var consentMappings: ConsentConfig? = null
        private set

    /** True once the user has answered (in this or an earlier run). */
    @JvmStatic
    fun getConsentInitialized(): LiveData<Boolean> = consentInitialized

    /** Whether tracking is consented; updated with every answer. */
    @JvmStatic
    fun getConsentState(): LiveData<Boolean> = consentState

    /**
     * Marks an earlier answer and loads the vendor and purpose names in the background.
     */
    @JvmStatic
    fun initialize(application: NtvApplication) {
        if (SourcePoint.instance.hasRunBefore(application)) {
            set(consentInitialized, true)
        }
        application.scheduledThreadPoolExecutor.execute {
            try {
                val config = FetchConsentConfig(application, application.getString(R.string.consentConfigUrl), false).call()
                mainHandler.post { SourcePoint.instance.consentMappings = config }
            } catch (e: Exception) {
                Logger.w(TAG, "consent configuration not loaded: $e")
            }
        }
    }

    /** Keeps the names that the consent platform's vendor ids stand for. */
    @JvmStatic
    fun getConsentMappingsListener(application: NtvApplication): SourcePoint.OnConsentMappingsUpdatedListener =
        object : SourcePoint.OnConsentMappingsUpdatedListener {
            override fun onConsentMappingsUpdated(config: ConsentConfig?) {
                consentMappings = config
                set(consentState, PrivacyCenter.isAdTrackingEnabled())
            }
        }

    /**
     * Asks for consent where it is due (first start, or the answer is out of date); while billing
     * is active, SourcePoint reports an empty consent without asking.
     */
    @JvmStatic
    fun validateConsent(activity: Activity) {
        val application = AppFrameAccess.from(activity)
        SourcePoint.instance.initConsent(activity, handler, SourcePoint.isUseStageSystem(application))
    }

    @JvmField
    val handler = object : SourcePoint.ConsentHandler {
        override fun handleConsent(consent: SourcePoint.Consent?) {
            this@ConsentManager.consent = consent
            set(consentState, PrivacyCenter.isAdTrackingEnabled())
            set(consentInitialized, true)
            ConsentAwareExecutor.release()
        }
    }

    private fun <T> set(data: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }
}
