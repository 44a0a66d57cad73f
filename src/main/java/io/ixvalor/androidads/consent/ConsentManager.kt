/*
 * Turns TCF consent that a consent tool writes into the default shared preferences into
 * per-purpose flags and notifications. init stores the context, registers for preference changes
 * and seeds every purpose with a saved default. Later, enable or a change of the TC string key
 * rereads the purpose string into purposeMap, notifies each registered PurposeListener and posts a
 * PurposeMapEvent. A listener is told true only when all its required purposes are true and its
 * vendor, if it names one, has consent or legitimate interest. Writes to the TC string, purpose or
 * vendor keys also post whether the ad server may be called.
 */
package io.ixvalor.androidads.consent

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import org.greenrobot.eventbus.EventBus

import io.ixvalor.androidads.adslots.AdSlotManager
import io.ixvalor.androidads.events.AdServerConsentEvent
import io.ixvalor.androidads.events.PurposeMapEvent

import java.util.Collections
import java.util.EnumMap

import timber.log.Timber

/**
 * Class to deal with TCF compliant consent.
 *
 */

@SuppressLint("StaticFieldLeak")
object ConsentManager : PurposeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Every preference read goes through this lateinit field, so calling other methods before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Only init sets this, and only when the saved default is true; from then on defaults are no
     * longer written and new listeners are called on registration.
     */
    private var initFinalized = false
    private val purposeMap: MutableMap<Purpose, Boolean> = EnumMap(Purpose::class.java)
    private val purposeListeners: MutableList<PurposeListener> = mutableListOf()
    var isEnabled = true
        private set
    private var storedConsentString: String = ""
        set(consentString) {
            field = consentString
        }
    private val consentString: String
        private get() {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            return sp.getString("IABTCF_TCString", "") ?: ""
        }

    private fun callListener(listener: PurposeListener) {
        var hasAllPurposes = true
        listener.getRequiredPurposes().forEach { purpose ->
            if (purposeMap[purpose] == null || purposeMap[purpose] == false) {
                hasAllPurposes = false
            }
        }
        val requiredVendor = listener.getRequiredVendor()
        hasAllPurposes =
            hasAllPurposes && (requiredVendor == null || isAllowedVendor(requiredVendor))
        listener.onPurposeReceived(hasAllPurposes)
    }

    private fun callListeners() {
        purposeListeners.indices.forEach { id ->
            purposeListeners[id].onConsentStringReceived(consentString)
            callListener(purposeListeners[id])
        }
    }

    /**
     * Reads a zero-based character of a 0/1 string, where "1" means granted. For example, "0110"
     * at position 1 gives true. A string that is too short or absent falls back to true only when
     * IABTCF_gdprApplies exists and is not 1, so position 6 with gdprApplies 0 gives true.
     */
    private fun interpretElementAtPosition(key: String, position: Int): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        var cmpNotCompliant = false
        if (sharedPreferences.contains("IABTCF_gdprApplies")) { //for compatibility with cmps that don't set this value we need to assume it's true
            val cmpCompliant = sharedPreferences.getInt("IABTCF_gdprApplies", 0)
            cmpNotCompliant = cmpCompliant != 1
        }
        val cmpInterpretedValue = sharedPreferences.getString(key, "") ?: ""
        return if (cmpInterpretedValue.length > position) {
            cmpInterpretedValue[position].toString() == "1"
        } else {
            cmpNotCompliant
        }
    }

    private fun isAllowedPurpose(purposeId: Int): Boolean {
        // TCF purpose ids start at 1, so purpose 1 is index 0.
        return interpretElementAtPosition("IABTCF_PurposeConsents", purposeId - 1)
    }

    private fun isAllowedVendor(vendorId: Int): Boolean {
        // Either consent or legitimate interest is enough.
        return interpretElementAtPosition("IABTCF_VendorConsents", vendorId - 1) || interpretElementAtPosition(
            "IABTCF_VendorLegitimateInterests",
            vendorId - 1
        )
    }

    private fun onConsentReady() {
        if (isEnabled) {
            populateConsentState()
        }
    }

    private fun setPurposeMapDefault(status: Boolean) {
        if (!initFinalized) {
            for (i in Purpose.values()) {
                purposeMap[i] = status
            }
        }
    }

    private fun setupStorageListener() {
        PreferenceManager.getDefaultSharedPreferences(context)
            .registerOnSharedPreferenceChangeListener(this)
    }

    private fun updatePurposeMap() {
        for (i in Purpose.values()) {
            // Relies on the Purpose declaration order, since the first constant is read as purpose
            // id 1.
            purposeMap[i] = isAllowedPurpose(i.ordinal + 1)
        }
    }

    fun addPurposeListener(purposeListener: PurposeListener) {
        purposeListeners.add(purposeListener)
        // Before finalization a new listener waits for the next callListeners run.
        if (initFinalized) {
            callListener(purposeListener)
        }
    }

    fun callAdServer(): Boolean {
        val callAdServer =
            !isEnabled || isAllowedVendor(755) && isAllowedPurpose(1)
        Timber.d("allowed to call adserver: %s", callAdServer)
        return callAdServer
    }

    fun disable() {
        isEnabled = false
    }

    fun enable(): ConsentManager {
        isEnabled = true
        // Enabling refreshes consent state at once rather than waiting for a preference change.
        onConsentReady()
        return this
    }

    override fun getRequiredPurposes(): List<Purpose> {
        return listOf(
            Purpose.BASIC_ADS,
            Purpose.MEASURE_AD_PERFORMANCE,
            Purpose.CREATE_A_PERSONALISED_ADS_PROFILE,
            Purpose.SELECT_PERSONALISED_ADS
        )
    }

    override fun getRequiredVendor(): Int? {
        return null
    }

    /**
     * inits the consentmanager and registers it for changes of the default shared preferences
     */

    fun init(context: Context) {
        this.context = context
        setupStorageListener()
        val sharedPreferences =
            try {
                context.getSharedPreferences("ConsentDefaultValue", Context.MODE_PRIVATE)
                    .getBoolean("status", false)
            } catch (e: Exception) {
                Timber.e(e)
                false
            }
        setPurposeMapDefault(sharedPreferences)
        // A false default leaves initFinalized unset, so a later init call can still overwrite the
        // map.
        if (sharedPreferences) initFinalized = true
    }

    override fun onConsentStringReceived(consentString: String) {
        Timber.d("consentstring: %s", consentString)
        storedConsentString = consentString
    }

    override fun onPurposeReceived(allowed: Boolean) {
        // Non-personalised ads are requested whenever any required purpose is missing, and the
        // child status is passed through unchanged.
        AdSlotManager.setNonPersonalizedAdsStatus(!allowed, AdSlotManager.getIsChildStatus())
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        Timber.d(key)
        // Only a TC string change triggers a full refresh; changes to the other three keys below
        // just post the ad-server event.
        if (key == "IABTCF_TCString") {
            val consentString = sharedPreferences?.getString("IABTCF_TCString", "")
            if (consentString != null) onConsentStringReceived(consentString)
            onConsentReady()
        }
        when (key) {
            "IABTCF_TCString", "IABTCF_PurposeConsents", "IABTCF_VendorConsents", "IABTCF_VendorLegitimateInterests" -> EventBus.getDefault()
                .post(AdServerConsentEvent(callAdServer()))
        }
    }

    fun populateConsentState() {
        try {
            updatePurposeMap()
            callListeners()
            // unmodifiableMap is a read-only view of the live map, so later updates show through
            // to receivers.
            EventBus.getDefault()
                .post(
                    PurposeMapEvent(
                        Collections.unmodifiableMap(purposeMap))
                )
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
