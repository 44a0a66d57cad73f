/*
 * Holds process-wide ad settings as companion statics and loads URLs into hidden, script-enabled
 * web views; the ad unit setter keeps a value only if it passes the ad-unit check, and otherwise
 * logs and keeps the previous value.
 */
package io.ixvalor.androidads.util

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView

import timber.log.Timber

class AdaUtil {
    companion object {
        @JvmStatic
        val autonativeBaseUrl = ""
        @JvmStatic
        var AD_UNIT_ID = ""
            set(value) {
                if (isValidAdUnit(value)) {
                    field = value
                } else {
                    Timber.d("not a valid AdUnit supplied")
                }
            }
        @JvmStatic
        var APP_PACKAGE_NAME = ""
        @JvmStatic
        var APP_NAME = ""
        @JvmStatic
        var LIBRARY_VERSION = "1.3.6"
        @JvmStatic
        val correlator: Int
            get() = System.currentTimeMillis().toInt()

        fun isValidAdUnit(adUnit: String) = adUnit.contains("/6032") || adUnit.contains("/6499")

        fun init() {

        }

        @JvmStatic
        @SuppressLint("SetJavaScriptEnabled")
        fun loadInvisibleWebView(webView: WebView, url: String) {
            webView.settings.javaScriptEnabled = true
            webView.visibility = View.INVISIBLE
            webView.loadUrl(url)
        }
    }
}
