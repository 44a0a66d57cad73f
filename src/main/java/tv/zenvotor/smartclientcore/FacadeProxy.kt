/*
 * Connects JavaScript running in a WebView to a publisher player facade. Each bridge method
 * forwards its call to `publisherFacade`. Value getters and player commands block the calling
 * thread while the facade runs on the main thread. `load`, `lockContent` and `releaseContent`
 * return at once and later report the outcome through `webView.call`, passing back the caller's
 * `callbackRand`. Event listeners are wrapped in callbacks that notify the page, and these
 * callbacks are kept per event so they can be removed again.
 */
package tv.zenvotor.smartclientcore

import android.net.Uri
import android.webkit.JavascriptInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import tv.zenvotor.smartclientcore.interfaces.FacadeBase

class FacadeProxy {

    /**
     * Must be assigned before JavaScript triggers any reply or event, because lateinit throws on
     * first read otherwise.
     */
    lateinit var webView: SCWebView
    /**
     * Every bridge method dereferences this with !!, so it must be set before the page calls into
     * the bridge.
     */
    var publisherFacade: FacadeBase? = null

    /**
     * A single thread runs every coroutine launched in `facadeScope`, so replies to the page are
     * sent from one thread. Coroutines suspended on main-thread work can still interleave.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    internal val facadeScope = CoroutineScope(dispatcher)

    /**
     * Holds one callback per event, so adding the same event twice replaces the stored callback.
     * Only the newest one can later be found for removal.
     */
    internal val eventCallbackMap: MutableMap<PLAYER_EVENT_MAP, () -> Unit> by lazy { mutableMapOf() }

    @JavascriptInterface
    fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean, callbackRand: String): Job {
        // The page gets the Job's outcome only through `callLoadPromise`, tagged with
        // `callbackRand` so it can settle the matching promise.
        return facadeScope.launch {
            val uri = Uri.parse(url).buildUpon().scheme("https").build()
            log(LOG_LEVEL.LIBRARY) { "load: " + url + " and " + uri }
            val loaded =
                async(Dispatchers.Main) {
                    publisherFacade!!.load(
                        uri.toString(),
                        autoPlay,
                        disableSeeking
                    )
                }.await()

            if (loaded) {
                webView.call("callLoadPromise", arrayOf(callbackRand, "success"))
            } else {
                webView.call("callLoadPromise", arrayOf(callbackRand, "failure"))
            }
        }
    }

    @JavascriptInterface
    fun lockContent(callbackRand: String): Job {
        return facadeScope.launch {
            val source =
                async(Dispatchers.Main) {
                    publisherFacade!!.lockContent()
                }.await()

            // A null source means the lock failed. The empty third argument keeps the same
            // argument count as the success reply.
            if (source == null) {
                webView.call("callLockPromise", arrayOf(callbackRand, "failure", ""))
            } else {
                webView.call(
                    "callLockPromise",
                    arrayOf(callbackRand, "success", source.toJSON())
                )
            }
        }
    }

    @JavascriptInterface
    fun releaseContent(callbackRand: String): Job {
        return facadeScope.launch {
            val released =
                async(Dispatchers.Main) {
                    publisherFacade!!.releaseContent()
                }.await()

            if (released) {
                webView.call("callReleasePromise", arrayOf(callbackRand, "success"))
            } else {
                webView.call("callReleasePromise", arrayOf(callbackRand, "failure"))
            }
        }
    }

    /**
     * `runBlocking` holds the bridge thread until the main thread has run the command, so the page
     * receives the result synchronously.
     */
    @JavascriptInterface
    fun seek(offset: Double) = runBlocking(Dispatchers.Main.immediate) { publisherFacade!!.seek(offset) }

    @JavascriptInterface
    fun play() = runBlocking(Dispatchers.Main.immediate) { publisherFacade!!.play() }

    @JavascriptInterface
    fun pause() = runBlocking(Dispatchers.Main.immediate) { publisherFacade!!.pause() }

    @JavascriptInterface
    fun setVolume(volume: Double) = runBlocking(Dispatchers.Main.immediate) { publisherFacade!!.setVolume(volume) }

    @JavascriptInterface
    fun mute() = runBlocking(Dispatchers.Main.immediate) { publisherFacade!!.mute() }
    @JavascriptInterface
    fun unmute() = runBlocking(Dispatchers.Main.immediate) { publisherFacade!!.unmute() }

    @JavascriptInterface
    fun isMuted(): Boolean = runBlocking(Dispatchers.Main.immediate) {  publisherFacade!!.isMuted }

    @JavascriptInterface
    fun getError(): String = runBlocking(Dispatchers.Main.immediate) {
        publisherFacade!!.error.toJSON()
    }

    @JavascriptInterface
    fun getCurrentContentSource(): String = runBlocking(Dispatchers.Main.immediate) {  publisherFacade!!.currentContentSource.toJSON() }

    /**
     * Unlike most getters, this one and `handshakeVersion` run directly on the calling bridge
     * thread, not on the main thread.
     */
    @JavascriptInterface
    fun getEnvironmentVars(adBreakType: String) = publisherFacade!!.getEnvironmentVars(adBreakType).toJSON()

    @JavascriptInterface
    fun handshakeVersion(apiFacade: String): String = publisherFacade!!.handshakeVersion(apiFacade)

    @JavascriptInterface
    fun getCurrentTime(): Double = runBlocking(Dispatchers.Main.immediate) {  publisherFacade!!.currentTime }

    @JavascriptInterface
    fun getDuration(): Double = runBlocking(Dispatchers.Main.immediate) {  publisherFacade!!.duration }

    @JavascriptInterface
    fun getFriendlyObstructions() = publisherFacade!!.friendlyObstructions

    @JavascriptInterface
    fun getPlayerSize(): String = runBlocking(Dispatchers.Main.immediate) {  publisherFacade!!.playerSize.toJSON() }

    @JavascriptInterface
    fun getViewportSize(): String = runBlocking(Dispatchers.Main.immediate) {  publisherFacade!!.viewportSize.toJSON() }

    @JavascriptInterface
    fun getVolume(): Double = runBlocking(Dispatchers.Main.immediate) {  publisherFacade!!.volume }

    @JavascriptInterface
    fun isPaused(): Boolean = runBlocking(Dispatchers.Main.immediate) {  publisherFacade!!.isPaused }

    // Callback methods from interface client
    @JavascriptInterface
    fun addEventListener(eventString: String) {
        log(LOG_LEVEL.LIBRARY) { "addEventListener $eventString" }
        // Matches on `eventNameForAdd`, and strings that match no event are silently ignored.
        val event = PLAYER_EVENT_MAP.values().firstOrNull { (it.eventNameForAdd) == eventString }
        if (event == null) return

        // Whichever thread the publisher fires this on, the page notification is posted to the
        // single-thread `facadeScope`.
        val callback: () -> Unit = {
            log(LOG_LEVEL.LIBRARY) { "callback for ${event.eventName}" }
            facadeScope.launch {
                webView.call("callEventListener", arrayOf(event.eventName))
            }
        }
        eventCallbackMap.put(event, callback)
        publisherFacade!!.addEventListener(event, callback)
    }

    @JavascriptInterface
    fun removeEventListener(eventString: String) {
        // Matches on `eventNameForRemove`, which can differ from the name used when adding.
        val event = PLAYER_EVENT_MAP.values().firstOrNull { (it.eventNameForRemove) == eventString }
        if (event == null) return
        // Without a stored callback, the publisher is never asked to remove anything.
        val callback = eventCallbackMap.remove(event) ?: return
        publisherFacade!!.removeEventListener(event, callback)
    }

    /**
     * Cancels pending replies before closing the executor, so no coroutine in this scope runs
     * after destruction.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun release() {
        facadeScope.cancel()
        dispatcher.close()
    }

    companion object {
        const val BRIDGE_NAME = "FacadeBridge"
    }
}
