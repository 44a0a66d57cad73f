/*
 * Drives an ad slot that runs as JavaScript inside an SCWebView, forwarding player commands
 * through the bridge interface and reading slot state as JSON through webView.call. Results come
 * back as Deferred values from a private coroutine scope. Native listeners for slot events are
 * tracked so they can be removed together; initAdSlot, stopAdSlot and slot completion all clear
 * them. When ad verification is enabled and OMSDK loaded, startAdSlot wires events that open an
 * Open Measurement session on verification detection and stop it when the ad ends. Non-linear ads
 * get their creative shown as a native view in the container, removed again when the ad finishes.
 */
package tv.zenvotor.smartclientcore

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.iab.omid.library.smartcliptv.adsession.VerificationScriptResource
import com.iab.omid.library.smartcliptv.adsession.media.PlayerState
import com.google.gson.annotations.SerializedName
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.zenvotor.smartclientcore.bridge.EventListener
import tv.zenvotor.smartclientcore.bridge.toObject
import tv.zenvotor.smartclientcore.interfaces.AdBreak
import tv.zenvotor.smartclientcore.interfaces.AdEvent
import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface
import tv.zenvotor.smartclientcore.interfaces.ElementSize
import tv.zenvotor.smartclientcore.interfaces.EnvironmentVars
import tv.zenvotor.smartclientcore.interfaces.FacadeBase
import tv.zenvotor.smartclientcore.interfaces.internal.InternalAdSlotAPIInterface
import tv.zenvotor.smartclientcore.utils.toURL

/**
 * apiInterface defaults to the JS interface obtained from the same webView's bridge, so bridge
 * calls and webView.call both go to that webView.
 */
class AdSlotAPI(
    internal val webView: SCWebView,
    internal val facadeBase: FacadeBase,
    internal val config: GlobalConfig = GlobalConfig(),
    private val apiInterface: InternalAdSlotAPIInterface = webView.bridge.getJsInterface()
) : AdSlotAPIInterface {
    /**
     * Every async result and launched handler in this class runs on this pool; cancelling the
     * scope in dispose cancels work still in flight.
     */
    private val dispatcher = Executors.newCachedThreadPool().asCoroutineDispatcher()
    private val adSlotApiScope = CoroutineScope(dispatcher)

    /**
     * A concurrent map, since listeners are added from coroutines on the pool, such as
     * onNonlinearDetected, while cleanup can run on another thread.
     */
    private val slotEventListenerIndices: MutableMap<EVENT, EventListener<AdEvent>> = ConcurrentHashMap()

    /**
     * Holds listeners displaced by a later add for the same event; they stay attached to the
     * webView until cleanupSlotEventListeners drains this queue.
     */
    private val replacedSlotEventListeners = ConcurrentLinkedQueue<Pair<EVENT, EventListener<AdEvent>>>()

    internal lateinit var omsdk: OMSDK

    init {
        // If OMSDK construction throws, omsdk stays uninitialized and every Open Measurement path
        // checks isInitialized and skips itself.
        runCatching { OMSDK() }
            .onFailure { error ->
                log(LOG_LEVEL.LIBRARY) { "ERROR OMSDK: ${error.message}" }
            }
            .onSuccess {
                omsdk = it
                log(LOG_LEVEL.LIBRARY) { "OMSDK initialized ${it.version}" }
        }
    }

    internal fun addSlotEventListener(event: EVENT, block: (AdEvent) -> Unit) {
        log(LOG_LEVEL.LIBRARY) { "adding slot listener $event" }
        // The map holds one listener per event. Adding the same event again replaces the stored
        // reference; the replaced one is kept aside so cleanupSlotEventListeners removes it too.
        slotEventListenerIndices.put(event, addEventListener(event, block))?.let {
            replacedSlotEventListeners.add(event to it)
        }
    }

    // The JS event name is the serialized name declared on the enum constant
    private fun getAnnotationValue(event: EVENT): String {
        // Reads the SerializedName on the enum constant's field; a constant without that
        // annotation makes the cast fail and throw.
        return (event.declaringJavaClass
            .getField(event.name)
            .getAnnotation(SerializedName::class.java) as SerializedName)
            .value
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupNonlinear(adContainer: ViewGroup) {
        // The detection callback only launches the work, so building the overlay runs on the pool
        // and not in the callback.
        addSlotEventListener(EVENT.ON_NONLINEAR_DETECTED) {
            log(LOG_LEVEL.LIBRARY) { "non linear detected!" }
            adSlotApiScope.launch {
                onNonlinearDetected(adContainer)
            }
        }
    }

    override fun addEventListener(event: EVENT, call: (AdEvent) -> Unit): EventListener<AdEvent> {
        return webView.addEventListener(getAnnotationValue(event), call)
    }

    internal fun cleanupSlotEventListeners() {
        // The concurrent map allows removal during iteration; remove(key, value) deletes only if
        // the entry still holds this listener, so one re-added meanwhile is kept.
        for(it in slotEventListenerIndices) {
            log(LOG_LEVEL.LIBRARY) { "OMSDK: removing slot listeners ${it.key} and ${it.value}" }
            removeEventListener(it.key, it.value)
            slotEventListenerIndices.remove(it.key, it.value)
        }
        // poll returns null once the queue is empty, which ends the loop.
        while (true) {
            val (event, listener) = replacedSlotEventListeners.poll() ?: break
            removeEventListener(event, listener)
        }
    }

    /**
     * A URL from clickThruURL, resolved on the main thread, wins; if it is null or toURL yields
     * null, the bridge's internal_clickThrough supplies the URL.
     */
    override fun clickThrough(playerHandles: Boolean) = adSlotApiScope.async {
        withContext(Dispatchers.Main.immediate) {
            clickThruURL()
        }?.toURL() ?: apiInterface.internal_clickThrough(playerHandles)?.toURL()
    }

    override fun companionClickThrough(companionId: String, playerHandles: Boolean) : Deferred<URL?> = adSlotApiScope.async {
        apiInterface.internal_companionClickThrough(companionId, playerHandles)?.toURL()
    }

    override fun companionView(companionId: String) {
        return apiInterface.companionView(companionId)
    }

    override fun dispose() {
        // The scope is cancelled first so no pending handler starts new work while the session and
        // bridge are torn down.
        adSlotApiScope.cancel()
        stopOMIDSession()
        apiInterface.dispose()
    }

    override fun getAd() = adSlotApiScope.async {
        // A null or empty reply yields null instead of a parse attempt; getAdBreak, getAdSlot,
        // getError and getRawXML follow the same rule.
        webView.call("getAd")?.toString()?.takeIf { it.isNotEmpty() }?.let {
            it.toObject<PublicAd>()
        }
    }

    internal fun getAdBreak() = adSlotApiScope.async {
        webView.call("getAdBreak")?.toString()?.takeIf { it.isNotEmpty() }?.let {
            it.toObject<ParsedAdBreak>()
        }
    }

    override fun getAdSlot() = adSlotApiScope.async {
        webView.call("getAdSlot")?.toString()?.takeIf { it.isNotEmpty() }?.let {
            it.toObject<PublicAdSlot>()
        }
    }

    override fun getError() = adSlotApiScope.async {
        webView.call("getAPIError")?.toString()?.takeIf { it.isNotEmpty() }?.let {
            it.toObject<AdError>()
        }
    }

    override fun getRawXML() = adSlotApiScope.async {
        webView.call("getRawXML")?.toString()?.takeIf { it.isNotEmpty() }
    }

    override fun iconClickThrough(iconProgram: String, playerHandles: Boolean) = adSlotApiScope.async {
        apiInterface.internal_iconClickThrough(iconProgram, playerHandles)?.toURL()
    }

    override fun iconView(iconProgram: String) {
        return apiInterface.iconView(iconProgram)
    }

    override suspend fun <T> initAdSlot(ab: AdBreak<T>, environmentVars: EnvironmentVars) {
        log(LOG_LEVEL.LIBRARY) { "initAdSlot $ab and $environmentVars" }
        // The previous slot's session and listeners are cleared first so its late events cannot
        // act on this slot.
        stopOMIDSession()
        cleanupSlotEventListeners()
        if (ab.type == AdLinearityType.NON_LINEAR) {
            log(LOG_LEVEL.LIBRARY) { "setup nonlinear with ${environmentVars.adContainer}" }
            environmentVars.adContainer?.let {
                setupNonlinear(it)
            }
        }
        // suspendCoroutine hands the result of the launched bridge call back to the suspended
        // caller.
        return suspendCoroutine { cont ->
            var started = false
            adSlotApiScope.launch {
                // If the scope is already cancelled, the block never runs and launch completes
                // with a cause; invokeOnCompletion then resumes with that cause so the caller does
                // not hang.
                started = true
                try {
                    // The container is sent as null; only the native side uses it, through
                    // setupNonlinear above.
                    val initResult = apiInterface.internal_initAdSlot(ab, environmentVars.copy(adContainer = null))
                    log(LOG_LEVEL.LIBRARY) { "initAdSlot $initResult" }
                    // The reply "OK" means success; any other reply is parsed as PluginError JSON
                    // and thrown inside an InitException.
                    when (initResult) {
                        "OK" -> cont.resume(Unit)
                        else -> {
                            cont.resumeWithException(InitException(initResult.toString().toObject<PluginError>()))
                        }
                    }
                } catch (e: Exception) {
                    cont.resumeWithException(e)
                }
            }.invokeOnCompletion { cause ->
                if (!started && cause != null) cont.resumeWithException(cause)
            }
        }
    }

    override fun pauseAd() {
        apiInterface.pauseAd()
    }

    override fun removeEventListener(event: EVENT, listener: EventListener<AdEvent>) {
        return webView.removeEventListeners(getAnnotationValue(event), listener)
    }

    override fun resize(size: ElementSize) {
        // Friendly obstructions are re-registered from scratch on each resize; viewMode
        // "fullScreen" reports FULLSCREEN, and any other value, such as "normal", reports NORMAL.
        if(::omsdk.isInitialized){
            val friendlyObstructions = facadeBase.getFriendlyObstructions()

            omsdk.adSession.removeAllFriendlyObstructions()
            friendlyObstructions.forEach {
                omsdk.adSession.addFriendlyObstruction(it.view, it.purpose, null)
            }
            if(size.viewMode == "fullScreen") {
                omsdk.mediaEvents.playerStateChange(PlayerState.FULLSCREEN)
            } else {
                omsdk.mediaEvents.playerStateChange(PlayerState.NORMAL)
            }
        }
        // The bridge resize happens whether or not OMSDK is available.
        apiInterface.resize(size)
    }

    override fun resumeAd() {
        apiInterface.resumeAd()
    }

    override fun skipAd() {
        apiInterface.skipAd()
    }

    override fun startAdSlot() {
        log(LOG_LEVEL.LIBRARY) { "startAdSlot" }
        // The listeners are registered before the JS slot starts, so events it fires early are
        // already handled.
        if (!config.adVerification.disabled) startListenForOMID()
        apiInterface.startAdSlot()
    }

    internal fun startListenForOMID() {
        if(config.adVerification.disabled) {
            if (coreDebug) {
                Log.d("OMSDK","didn't start to listen for OMID because adVerification is disabled")
            }
            return
        }
        // Without OMSDK no Open Measurement listeners are added at all.
        if(!::omsdk.isInitialized) {
            return
        }

        addSlotEventListener(EVENT.ON_VERIFICATION_DETECTED) {
            adSlotApiScope.launch {
                onVerificationDetected()
            }
        }

        // Skip, finish and error each end the session; slot completion also removes all slot
        // listeners.
        addSlotEventListener(EVENT.ON_AD_SKIPPED) {
            stopOMIDSession()
        }

        addSlotEventListener(EVENT.ON_AD_FINISHED) {
            stopOMIDSession()
        }

        addSlotEventListener(EVENT.ON_AD_ERROR) {
            stopOMIDSession()
        }

        addSlotEventListener(EVENT.ON_AD_SLOT_COMPLETE) {
            log(LOG_LEVEL.LIBRARY) { "ad slot finished" }
            cleanupSlotEventListeners()
            stopOMIDSession()
        }
    }

    override fun stopAdSlot() {
        log(LOG_LEVEL.LIBRARY) { "stopAdSlot" }
        apiInterface.stopAdSlot()
        // The JS slot is stopped before its listeners are removed and the session ends.
        cleanupSlotEventListeners()
        stopOMIDSession()
    }

    internal fun stopOMIDSession() {
        if(::omsdk.isInitialized){
            try {
                // The stop is posted to the main looper, so this method can be called from pool
                // threads and returns before the session stops.
                Handler(Looper.getMainLooper()).post {
                    omsdk.stopSession(this)
                }
            }catch (e: RuntimeException){
                log(LOG_LEVEL.LIBRARY) { "OMSDK::stopSession session error: $e" }
            }
        }
    }

    override fun verificationNotExecuted(vendor: Any, reason: Any) {
        return apiInterface.verificationNotExecuted(vendor, reason)
    }

    private suspend fun clickThruURL(): String? = ClickThruUrlAction(this).invoke(adSlotApiScope)

    /**
     * Shows the non-linear ad's creative in the container (an image, a page or HTML) and takes it
     * away when the ad finishes. An ad without a creative shows nothing.
     */
    private suspend fun onNonlinearDetected(adContainer: ViewGroup) {
        // Only the first non-linear entry is used; no ad, no entries or no resource means nothing
        // is shown.
        val resource = ad.await()?.nonLinear?.firstOrNull()?.resource ?: return
        // A shared holder, so the setup, layout and add actions all fill or read the same view.
        val adView = Ref.ObjectRef<View>()
        if (resource.type == NonLinearResourceType.StaticResource) {
            // The stream is fetched and decoded off the main thread and closed by use; only
            // building the ImageView runs on Main.
            val bitmap = ResourceStreamAction(resource).invoke(adSlotApiScope).use { BitmapFactory.decodeStream(it) }
            withContext(Dispatchers.Main) {
                adView.element = ImageView(adContainer.context).apply { setImageBitmap(bitmap) }
            }
        } else {
            // Other resource types go through WebViewSetupAction, which is given adView to fill.
            withContext(Dispatchers.Main) { WebViewSetupAction(adView, adContainer, resource).invoke(this) }
        }
        // Layout is applied before the view is added to the container.
        withContext(Dispatchers.Main) {
            AdViewLayoutAction(adView).invoke(this)
            AdViewAddAction(adView, adContainer).invoke(this)
        }
        // This replaces any ON_AD_FINISHED entry made by startListenForOMID; the displaced one
        // stays attached and is queued for removal at cleanup.
        addSlotEventListener(EVENT.ON_AD_FINISHED, NonLinearFinishedHandler(adSlotApiScope, adView, adContainer))
    }

    /**
     * Opens an OM session for the playing ad with its verification scripts; a failure leaves the
     * ad unmeasured.
     */
    private suspend fun onVerificationDetected() {
        if (!::omsdk.isInitialized) return
        val currentAd = ad.await() ?: return
        // Verifications without a script resource, or whose resource toURL cannot turn into a URL,
        // are dropped.
        val resources = currentAd.adVerifications.mapNotNull { verification ->
            verification.javaScriptResource?.toURL()?.let { url ->
                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    verification.vendor, url, verification.verificationParameters
                )
            }
        }
        // The ad break is fetched before switching to Main, so the main thread does not wait on
        // the bridge.
        val adBreak = getAdBreak().await()
        withContext(Dispatchers.Main) {
            // setupSession returns a Result; listeners are attached and the session started only
            // on success.
            omsdk.setupSession(facadeBase, resources, currentAd)
                .onSuccess {
                    omsdk.setupListeners(this@AdSlotAPI, facadeBase, currentAd)
                    omsdk.startSession(facadeBase, currentAd, adBreak)
                }
                .onFailure { log(LOG_LEVEL.LIBRARY) { "OMSDK session failed: ${it.message}" } }
        }
    }
}
