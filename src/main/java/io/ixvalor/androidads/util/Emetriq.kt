/*
 * Sends one HTTPS GET per distinct content URL, with the Android ID, package name, content URL and
 * consent string as query parameters. init must run first so that appId is set and the event bus
 * can deliver the Android ID. The content URL comes in through setContentUrl, and request then
 * compares it with the previous one. submitToServer sends only once the URL and ID are non-empty,
 * consentAllowed is true and no send for this URL has yet happened.
 */
package io.ixvalor.androidads.util

import android.net.Uri
import io.ixvalor.androidads.consent.Purpose
import io.ixvalor.androidads.consent.PurposeListener
import io.ixvalor.androidads.events.AndroidIdEvent
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

object Emetriq : ContentUrlReceiver, PurposeListener {
    private var androidId: String = ""
    private var contentUrl: String = ""
    private var previousContentUrl: String = ""
    private var appId: String = ""
    /**
     * Is reset only by request when the URL changes, so repeated triggers for one URL send once.
     */
    private var isSubmitted: Boolean = false
    private var consentAllowed = false;
    private var consentString = ""

    /**
     * Listener for androidId event - will be called if androidId available
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onAndroidIdEvent(event: AndroidIdEvent) {
        // Runs on an EventBus background thread, so a URL that arrived before the ID is sent here.
        androidId = event.androidId
        executeAfterAndroidIdRetriever()
    }

    /**
     * Submit data to server once the androidId is known
     */
    private fun executeAfterAndroidIdRetriever() {
        submitToServer()
    }

    override fun onPurposeReceived(consentAllowed: Boolean) {
    }

    override fun onConsentStringReceived(consentString: String?) {
        // A null keeps the last received consent string.
        if (consentString != null)
            this.consentString = consentString
    }

    /**
     * Send request with current content url
     */
    fun request() {
        // For example, setContentUrl("a") then setContentUrl("b") leaves previous "a" and current
        // "b", so this sends; a second request() call does nothing.
        if (contentUrl != previousContentUrl) {
            previousContentUrl = contentUrl
            isSubmitted = false
            submitToServer()
        }
    }

    /**
     * Send data to server (once)
     */
    private fun submitToServer() {
        if (contentUrl != "" && androidId != "" && consentAllowed && !isSubmitted) {
            isSubmitted = true
            // Runs off the caller's thread because sendRequest blocks on network I/O.
            CoroutineScope(Dispatchers.IO).launch { sendRequest() }
        }
    }

    /**
     * Execute call to server with data
     */
    internal fun sendRequest() {
        try {
            val result = Uri.Builder().apply {
                scheme("https")
                authority("aps.xplosion.de")
                appendQueryParameter("sid", "YOUR_SITE_ID")
                appendQueryParameter("device_id", androidId)
                appendQueryParameter("app_id", appId)
                appendQueryParameter("link", contentUrl)
                appendQueryParameter("os", "android")
                appendQueryParameter("gdpr", "1")
                appendQueryParameter("gdpr_consent", consentString)
            }.build().toString()
            // Reads the whole response body and only logs it; any failure is logged and not
            // retried.
            Timber.d(URL(result).readBytes().toString(Charsets.UTF_8))
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Initialize Emetriq component
     */
    fun init() {
        appId = AdaUtil.APP_PACKAGE_NAME
        EventBus.getDefault().register(this)
    }

    /**
     * Set contentUrl
     */
    override fun setContentUrl(url: String) {
        // Shifts the old value so request can detect a change.
        previousContentUrl = contentUrl
        contentUrl = url
    }

    /**
     * Asks for no vendor ID and no purposes from the consent side.
     */
    override fun getRequiredVendor(): Int? {
        return null
    }

    override fun getRequiredPurposes(): MutableList<Purpose> {
        return mutableListOf()
    }
}
