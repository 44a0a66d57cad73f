/*
 * Hosts a hidden WebView that loads a bundled HTML page with several bundled JavaScript files
 * injected into it, and lets Kotlin code run scripts in that page and read their results back as
 * strings. initialize builds and configures the view on the main coroutine scope, and
 * evaluateJavaScript runs scripts there; both are handed the same mutex. The first evaluation
 * waits up to one second for the page-finished signal and then drops that channel, so later calls
 * skip the wait. Each result comes back through a one-slot channel filled from the WebView
 * callback and is unquoted before it is returned. release detaches the interfaces and destroys the
 * view only if it was created.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import dev.ixbelio.utils.coroutines.builder.asyncEx
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.misc.asUnit

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout

import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.named

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.utils.JsConsole
import tv.zenvotor.smartclientandroid.lib.utils.blockApplyOverrideConfiguration
import tv.zenvotor.smartclientandroid.lib.utils.getFixContextForLollipopWebViewBug
import tv.zenvotor.smartclientandroid.lib.utils.readAsset
import tv.zenvotor.smartclientandroid.lib.utils.toGone

internal class WebViewHolder(koinDi: IKoinDi) : IWebViewHolder, IKoinDi by koinDi {

    private lateinit var webView: WebView

    /**
     * release checks this flag because reading the lateinit webView before it is assigned would
     * throw.
     */
    private var webViewCreated = false

    private val context by inject<Context>()
    private val jsInterface by inject<SmartCoreJsInterface>()
    private val scope by inject<MainCoroutineScope>()
    private val mutex = Mutex()
    /**
     * One-shot page-load signal: onPageFinished sends into it, and the first wait consumes it,
     * closes it and sets it to null.
     */
    private var onPageFinishedCalled: Channel<Boolean>? = Channel()

    override fun initialize() {
        scope.launchEx(mutex = mutex) {
            val tmpWebView = WebView(context.getFixContextForLollipopWebViewBug())
            webView = initializeWebView(tmpWebView)
        }.asUnit()
    }

    private fun initializeWebView(webview: WebView): WebView {
        // Zero size and gone visibility keep the view off screen; it exists only to run scripts.
        webview.layoutParams = ViewGroup.LayoutParams(0, 0)
        webview.toGone()

        webview.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = false
            blockNetworkLoads = false
            cacheMode = WebSettings.LOAD_NO_CACHE
            // Keeps the default user agent and appends the injected suffix after a space.
            userAgentString += " " + get<String>(named("USER_AGENT"))
        }
        // Remote debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (webview.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        webview.addJavascriptInterface(JsConsole(), JS_CONSOLE_INTERFACE_NAME)
        webview.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME)
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // Channel() is unbuffered, so send suspends until a receiver takes the value;
                // launching it keeps the callback from blocking.
                scope.launchEx { onPageFinishedCalled?.send(true) }
            }
        }
        val context = webview.context
        val jsMain    = context.readAsset(JS_MAIN_FILE)
        val jsCore    = context.readAsset(JS_SMARTCLIENTCORE_FILE)
        val jsEvDisp  = context.readAsset(JS_EVENT_DISPATCHER_FILE)
        val jsUrlHndl = context.readAsset(JS_URL_HANDLER)
        val jsFcdBase = context.readAsset(JS_FACADE_FILE)
        val omSdkJs   = context.readAsset(OMID_SDK_FILE)
        val startAdTag= context.readAsset(JS_START_AD_TAG_FILE)
        val html = context.readAsset(JS_INDEX_HTML)
        // The join order sets the order the scripts run in the page: core library, event
        // dispatcher, facade base, URL handler, main, OM SDK, start tag.
        val injectScripts =
            "$jsCore\n$jsEvDisp\n$jsFcdBase\n$jsUrlHndl\n$jsMain\n$omSdkJs\n$startAdTag"

        // html is a format template whose specifier receives the joined scripts, so any other % in
        // the asset is also read as a format specifier.
        webview.loadDataWithBaseURL(
            "https://localhost",
            String.format(html, injectScripts),
            "text/html; charset=utf-8",
            "UTF-8",
            null
        )
        if (blockApplyOverrideConfiguration) {
            // keep the WebView focusable when the API 21/22 context workaround is active
            webview.isFocusable = true
            webview.isFocusableInTouchMode = true
        }
        webViewCreated = true
        return webview
    }


    // waits for onPageFinished before evaluating; calls are serialized by the mutex
    override suspend fun evaluateJavaScript(script: String): String? =
        scope.asyncEx("", lock = mutex) {
            // Only the first call finds the channel non-null and waits; later calls go straight to
            // evaluation.
            suspendUntilOnPageFinishedGetsCalled()
            evaluateJavaScriptInternal(script)
        }.await()

    internal suspend fun evaluateJavaScriptInternal(script: String) =
        Channel<String>(1).run {
           webView.evaluateJavascript(script) { result ->
                scope.launchEx { send(result) }
            }
            waitForResult(this)
        }


    internal suspend fun suspendUntilOnPageFinishedGetsCalled() {
        onPageFinishedCalled?.let { channel ->
            try {
                // On timeout the exception is swallowed, and finally still closes and clears the
                // channel, so this wait happens at most once even if the page never reports
                // finishing.
                withTimeout(1000L) { channel.receive() }
            } catch (e: TimeoutCancellationException) {
                // a timeout is tolerated; evaluation continues
            } finally {
                channel.close()
                onPageFinishedCalled = null
            }
        }
    }


    /**
     * For example, a raw result "\"abc\"" becomes abc, "null" becomes null, and no result within
     * five seconds is logged and becomes an empty string.
     */
    internal suspend fun waitForResult(resultChannel: Channel<String>): String? = try {
        // bounded wait; an empty string is returned on timeout
        withTimeout(5000L) {
            resultChannel.receive().let {
                it.parseJsString()
            }
        }
    } catch (e: TimeoutCancellationException) {
        Log.e("throwable=${e} @ resultChannel.receive")
        ""
    }

    override fun release() {
        // Without this guard, a release before initialization would touch the unassigned webView.
        if (webViewCreated) {
            webView.removeJavascriptInterface(JS_INTERFACE_NAME)
            webView.removeJavascriptInterface(JS_CONSOLE_INTERFACE_NAME)
            webView.destroy()
        }
    }

    companion object {
        const val JS_INTERFACE_NAME = "Android"
        const val JS_INDEX_HTML = "index.html"
        const val JS_EVENT_DISPATCHER_FILE = "EventDispatcher.js"
        const val JS_FACADE_FILE = "FacadeBase.js"
        const val JS_URL_HANDLER = "UrlHandler.js"
        const val JS_MAIN_FILE = "SmartclipdemoMain.js"
        const val JS_SMARTCLIENTCORE_FILE = "smartclientcore.min.js"
        const val OMID_SDK_FILE = "omsdk-v1.js"
        const val JS_START_AD_TAG_FILE = "StartAdTag.js"
        const val JS_CONSOLE_INTERFACE_NAME = "console"

        fun String.parseJsBoolean(): Boolean {
            // Only the exact text true maps to true; "\"true\"" or " true" both give false.
            return this == "true"
        }

        fun String.parseJsString(): String? {
            // For example, " \"x\" " is trimmed, then loses one quote at each end, giving x;
            // quotes are removed only when both ends have one, and escape sequences inside are
            // left as they are.
            return if (this == "null") null else trim().removeSurrounding("\"").trim()
        }
    }
}
