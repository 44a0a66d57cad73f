package tv.zenvotor.smartclientcore

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.concurrent.CountDownLatch
import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientcore.bridge.Bridge
import tv.zenvotor.smartclientcore.bridge.EventListener
import tv.zenvotor.smartclientcore.utils.ApplicationProvider

/**
 * The web view that runs the core's page. Calls reach the page through the bridge, and the page
 * drives the player through the facade proxy. ready opens once the page has loaded.
 */
class SCWebView {
    val ready = CountDownLatch(1)
    val bridge = Bridge()
    val facadeProxy = FacadeProxy()

    private var webView: WebView? = null

    /**
     * The web view is built on the main thread as soon as the application is known.
     */
    fun initialize(): SCWebView {
        facadeProxy.webView = this
        ApplicationProvider.listen { application ->
            Handler(Looper.getMainLooper()).post { createWebView(application) }
        }
        return this
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun createWebView(context: Context) {
        val view = WebView(context)
        view.settings.javaScriptEnabled = true
        view.addJavascriptInterface(bridge.javascriptInterface, Bridge.BRIDGE_NAME)
        view.addJavascriptInterface(facadeProxy, FacadeProxy.BRIDGE_NAME)
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                log(LOG_LEVEL.LIBRARY) { "core page loaded: $url" }
                ready.countDown()
            }
        }
        bridge.jsEvaluator = { js -> view.evaluateJavascript(js, null) }
        webView = view
        view.loadUrl(context.getString(R.string.smartclientcore_page_url))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> call(methodName: String, vararg args: Any?, callback: (T) -> Unit) =
        bridge.call<T>(methodName, *args) { ret -> callback(ret as T) }

    /**
     * The page's answer as text, or null when it answers nothing.
     */
    suspend fun call(methodName: String, vararg args: Any?): String? =
        bridge.call<Any>(methodName, *args)?.toString()

    fun <T> addEventListener(event: String, call: (arg: T) -> Unit): EventListener<T> =
        bridge.addEventListener(event, call)

    fun <T> removeEventListeners(event: String?, listener: EventListener<T>?) =
        bridge.removeEventListeners(event, listener)
}
