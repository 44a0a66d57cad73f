/*
 * Drives a JavaScript ad player in a web view. Each call builds a script, runs it through
 * evaluateJavaScript, and parses the returned text: JSON through Moshi, or strings and booleans
 * through WebViewHolder helpers. Event types assigned to eventType are gated and logged with
 * throttling before dispatch, while eventTypeUnfiltered dispatches with no gating. loadAd raises a
 * loading flag, and a startAdSlot request that arrives before onAdTagLoaded is held and replayed
 * once. The flags are plain fields, and only the filtered event dispatches share a lock.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context

import com.squareup.moshi.Types

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable

import kotlinx.coroutines.sync.Mutex

import org.koin.core.get
import org.koin.core.inject

import java.lang.reflect.ParameterizedType
import java.util.Date

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.IAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdVerification
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPluginError
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings
import tv.zenvotor.smartclientandroid.lib.utils.JsonConverter
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank

/**
 * Web view access comes from the IWebViewHolder resolved from di, and delegating IKoinDi lets
 * inject() and get() resolve through the same container.
 */
internal class WebViewController(di: IKoinDi) : JavaScriptProxy,
    IWebViewHolder by di.get(), IKoinDi by di {

    override val jsInterface: SmartCoreJsInterface by inject()
    private val mainScope: MainCoroutineScope by inject()
    override val context: Context by inject()
    override val config: SxConfiguration by inject()

    init {
        // Runs after the injected delegates above are set up but before the fields declared below
        // this block are initialized, so nothing reached from initialize() may rely on them yet.
        initialize()
    }

    /**
     * Passed to launchEx for each filtered dispatch, so those coroutines share this one lock.
     */
    private val eventTypeMutex = Mutex()
    internal val eventTypeObservable: IObservable<SxEventType?> =
        Observable(null, false) { type ->
            type?.let {
                // Null values are ignored, and PLAYER_PAUSE is dropped until a PLAYER_PLAY has
                // been seen.
                if (type != SxEventType.PLAYER_PAUSE || firstPlayReceived) {
                    mainScope.launchEx(mutex = eventTypeMutex) {

                        // The filter lambda only decides whether this log line is written: a
                        // non-volume event that repeats the last logged one within 1000 ms is
                        // denied. For example, PLAYER_PLAY logged at t=0 is denied again at t=400
                        // and allowed at t=1500. The script below runs in every case.
                        Log.d(
                            "dispatchEventForType() $type",
                            LogFilter.EXTERNAL("dispatchEvent") { _, _ ->
                                if (type != SxEventType.VOLUME_CHANGED &&
                                    // dismiss of same event within 1 sec
                                    (prevDispatchedEvent == null || prevDispatchedEvent == type) &&
                                    prevDispatchedEventAt != null && Date().time - prevDispatchedEventAt!! < 1000
                                ) {
                                    LogFilter.EXTERNAL.ExternalReturn.DENY
                                } else {
                                    prevDispatchedEvent = type
                                    prevDispatchedEventAt = Date().time
                                    LogFilter.EXTERNAL.ExternalReturn.OK
                                }
                            })
                        evaluateJavaScript("dispatchEventForType('${type?.jsType}');")
                    }
                    // Updated synchronously, before the launched coroutine runs: PLAY sets the
                    // flag and ENDED clears it, so a PAUSE after ENDED is dropped until the next
                    // PLAY.
                    if (!firstPlayReceived && type == SxEventType.PLAYER_PLAY) {
                        firstPlayReceived = true
                    } else if (firstPlayReceived && type == SxEventType.ENDED) {
                        firstPlayReceived = false
                    }
                }
            }
        }
    override var eventType by eventTypeObservable
    /**
     * Last event allowed by the log filter and its time in milliseconds, written only when the
     * filter returns OK.
     */
    private var prevDispatchedEvent: SxEventType? = null
    private var prevDispatchedEventAt: Long? = null
    private var firstPlayReceived: Boolean = false

    /**
     * Unlike eventTypeObservable, this applies no pause gating, no repeat check and no mutex.
     */
    internal val eventTypeUnfilteredObservable: IObservable<SxEventType?> =
        Observable(null, false) {
            mainScope.launchEx {
                Log.d("dispatchEventForTypeUnfiltered() " + value)
                evaluateJavaScript(
                    "dispatchEventForType('${value?.jsType}');"
                )
            }
        }
    override var eventTypeUnfiltered by eventTypeUnfilteredObservable


    /**
     * A blank parsed result becomes null.
     */
    override suspend fun clickThrough(): String? =
        evaluateJavaScript("clickThrough();")?.let {
            with(WebViewHolder) { it.parseJsString() }
        }.nullIfBlank()

    /**
     * Replaces each \" with " and drops one trailing quote before parsing. Blank text gives null,
     * and Moshi throws on malformed JSON.
     */
    override suspend fun getAdInfo(): SxAdInfo? {
        evaluateJavaScript("getAdInfo();")
            ?.replace("\\\"", "\"")
            ?.removeSuffix("\"")
            ?.nullIfBlank()
            ?.let {
                return JsonConverter.moshi.adapter(SxAdInfo::class.java).fromJson(it)
            }
        return null
    }

    /**
     * The text is parsed as it is returned, with no unescaping. The parameterized type carries the
     * element type that List::class.java alone loses to erasure.
     */
    override suspend fun getAdVerification(): List<SxAdVerification>? {
        evaluateJavaScript("getAdVerification();")
            ?.nullIfBlank()
            ?.let {
                val type: ParameterizedType =
                    Types.newParameterizedType(List::class.java, SxAdVerification::class.java)
                return JsonConverter.moshi.adapter<List<SxAdVerification>>(type).fromJson(it)
            }
        return null
    }

    override suspend fun getPluginError(): SxPluginError? {
        Log.i()
        // The raw result is logged before it is unescaped in the same way as in getAdInfo.
        val result = evaluateJavaScript("getError();")
        result?.let {
            Log.i("getPluginError returned $it")
            return result
                .replace("\\\"", "\"")
                .removeSuffix("\"")
                .nullIfBlank()
                ?.let { JsonConverter.moshi.adapter(SxPluginError::class.java).fromJson(it) }
        }
        return null
    }

    /**
     * Uses the same unescaping and parsing as getAdInfo, and null or blank text gives null.
     */
    override suspend fun getPublicAd(): SxPublicAd? {
        return evaluateJavaScript("getPublicAd();")
            ?.replace("\\\"", "\"")
            ?.removeSuffix("\"")
            ?.nullIfBlank()
            ?.let {
                return JsonConverter.moshi.adapter(SxPublicAd::class.java).fromJson(it)
            }
    }

    /**
     * Uses the same unescaping and parsing as getAdInfo, for the public ad slot.
     */
    override suspend fun getPublicAdSlot(): SxPublicAdSlot? {
        return evaluateJavaScript("getPublicAdSlot();")
            ?.replace("\\\"", "\"")
            ?.removeSuffix("\"")
            ?.nullIfBlank()
            ?.let {
                return JsonConverter.moshi.adapter(SxPublicAdSlot::class.java).fromJson(it)
            }
    }

    /**
     * A null result or any parse other than true gives false.
     */
    override suspend fun hasClickThrough(): Boolean =
        evaluateJavaScript("hasClickThrough();")?.let { with(WebViewHolder) { it.parseJsBoolean() } } == true

    override fun onAdTagLoaded(autoPlay: Boolean) {
        Log.i("autoPlay=$autoPlay")
        // Cleared before the replay below, so the replayed startAdSlot reaches the script instead
        // of postponing again.
        adTagIsLoading = false
        // Runs a startAdSlot() that was requested while the ad tag was still loading, once.
        if (startAdSlotPostponed) {
            startAdSlotPostponed = false
            mainScope.launchEx { startAdSlot() }
        }
    }

    override suspend fun startAdSlot() {
        Log.i()
        // While loading, several calls collapse into one postponed replay.
        if (adTagIsLoading) {
            startAdSlotPostponed = true
        } else {
            evaluateJavaScript("startAdSlot();")
        }
    }

    override suspend fun skipCurrentAd() {
        // The script's result is discarded.
        evaluateJavaScript("skipAd();").asUnit()
    }

    /** this flag is used to queue calls to startAdSlot() during ad tag loading */
    private var adTagIsLoading: Boolean = false
    /**
     * adTagIsLoading stays true until onAdTagLoaded clears it.
     */
    override suspend fun loadAd(adSlot: IAdSlot) {

        adTagIsLoading = true

        // Debug settings replace the slot only for SxAdSlot and SxSequencerAdSlot. With no
        // settings, another type, or a null result, the original adSlot is used.
        val slot = IDebugSettings.debugSettings?.let {
            when (adSlot) {
                is SxAdSlot -> adSlot.applyDebugSettings(it, get<SxAdUseCase>())
                is SxSequencerAdSlot -> adSlot.applyDebugSettings(it, get<SxAdUseCase>())
                else -> null
            }
        } ?: adSlot

        // Argument order must match playAdWithURL. String values are single-quoted and escaped for
        // that literal, and booleans are passed as bare literals.
        val js = "playAdWithURL(" +
                "'${slot.adTag.jsEscaped()}', " +
                "${slot.autoPlay}, " +
                "'${slot.opener.jsEscaped()}', " +
                "${slot.forceOpener}, " +
                "'${slot.closer.jsEscaped()}', " +
                "${slot.forceCloser}, " +
                "'${slot.bumper.jsEscaped()}', " +
                "${slot.forceBumper}, " +
                "'${slot.envVars.toJson().jsEscaped()}', " +
                "'${slot.skipAdDuration}'" +
                ");"
        // For example, adTag it's and a null opener produce playAdWithURL('it\'s', true, 'null',
        // ...). skipAdDuration is quoted but not escaped.
        evaluateJavaScript(js)
    }

    /** postpones startAdSlot() call if it's called during ad tag loading */
    private var startAdSlotPostponed: Boolean = false

    /** The text (null as "null") for a single-quoted JavaScript string literal. */
    private fun Any?.jsEscaped(): String = toString()
        .replace("\\", "\\\\").replace("'", "\\'")
        .replace("\n", "\\n").replace("\r", "\\r")
        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
}
