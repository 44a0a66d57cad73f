/*
 * Pushes the advertising ID into the page in a web view. It takes the ID from the event bus, keeps
 * it, and injects a script that hands it to the page's GujAd command queue once the document is
 * ready. The page can also call sendIDFA through the JavaScript bridge, which does nothing until
 * an ID has arrived.
 */
package io.ixvalor.androidads.webviewsupport

import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import io.ixvalor.androidads.events.AndroidIdEvent

import org.greenrobot.eventbus.ThreadMode

class AdAWebViewSupportInterface(webview: WebView) {

    private var androidId = ""
    private val webView: WebView = webview

    init {
        EventBus.getDefault().register(this)
        // The bus holds its subscribers, so the web view leaving its window unregisters this
        // interface, and the web view coming back registers it again.
        webView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // EventBus throws when an already registered subscriber registers again, so this
                // check covers the first attach after init has registered.
                if (!EventBus.getDefault().isRegistered(this@AdAWebViewSupportInterface))
                    EventBus.getDefault().register(this@AdAWebViewSupportInterface)
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@AdAWebViewSupportInterface)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAndroidIdEvent(event: AndroidIdEvent) {
        androidId = event.androidId
        sendIDFA()
    }

    @JavascriptInterface
    fun sendIDFA() {
        // Until an event arrives the ID is empty, so no script is sent.
        if (androidId != "") {
            val js = ("javascript:function executeIDFA() {"
                    + "if (document.readyState === \"complete\" || document.readyState === \"interactive\")"
                    + " {"
                    + "setTimeout(function() { sendIDFA('" + androidId + "'); }, 1);"
                    + "} else {"
                    + "        document.addEventListener(\"DOMContentLoaded\", function() { sendIDFA('" + androidId + "'); });"
                    + "}"
                    + "}"
                    + "function sendIDFA(idfa) {"
                    + "GujAd.cmd.push(function(){ GujAd.getClient().setIDFA(idfa); });"
                    + "} executeIDFA();")

            // Bridge calls arrive off the UI thread, and WebView methods must run on it, so
            // loading goes through the main looper.
            Handler(Looper.getMainLooper()).post {
                webView.loadUrl(js)
            }
        }
    }
}
