/*
 * Reports streaming video playback to the Nielsen AppSdk. Constructing the outer class creates the
 * SDK with an app id taken from string resources. If that fails, a companion flag is switched off,
 * so every later instance skips the SDK. Each PlaybackSession fills a metadata JSON payload in
 * start(); after that, pause, resume, refreshMetadata and reportPlayhead forward stop, metadata
 * and playhead calls to the SDK. All SDK calls run on one shared single-thread executor, so they
 * reach the SDK in the order they were submitted, and start must succeed before any other session
 * call sends anything.
 */
package de.eldelio.ntv.mediareporting

import android.text.format.DateFormat
import com.nielsen.app.sdk.AppSdk
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.StreamingMediaArticle
import de.eldelio.ntv.data.content.VideoArticle
import de.eldelio.ntv.data.content.VideoLiveArticle
import logging.Logger
import nd.LogTagFactory
import org.json.JSONException
import org.json.JSONObject
import sb.StringResources
import ye.LongMath
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NielsenMediaTracking(ntvApplication: NtvApplication) {
    private var nielsenSdk: AppSdk? = null
    /**
     * Resolved on first use, which happens when a session builds its payload.
     */
    private val subBrandLazy = lazy { ntvApplication.getString(StringResources.SUB_BRAND) }

    private fun resolveSubBrand(): String {
        return subBrandLazy.value
    }

    fun createSession(
        mediaArticle: StreamingMediaArticle,
        playbackPositionAsSeconds: () -> Long
    ) = PlaybackSession(mediaArticle, playbackPositionAsSeconds)

    companion object {
        private val TAG = LogTagFactory.forClass(NielsenMediaTracking::class.java)

        // Lives in the companion, so one failed init turns Nielsen off for the rest of the
        // process.
        private var nielsenEnabled = true

        // There is one thread for all instances and sessions, so SDK calls never overlap and keep
        // their submission order.
        private val executorLazy = lazy { Executors.newSingleThreadExecutor() }

        private val executor: ExecutorService get() = executorLazy.value
    }

    init {
        if (nielsenEnabled) {
            try {
                val nielsenOptions = JSONObject()
                nielsenOptions.put("appid", ntvApplication.getString(StringResources.APP_ID))
                nielsenOptions.put("sfcode", "eu")

                // Debug, debug-mode and test-release builds all request the SDK's developer debug
                // output.
                if (ntvApplication.isDebugBuild || ntvApplication.isDebugMode || ntvApplication.isTestRelease) {
                    nielsenOptions.put("nol_devDebug", "DEBUG")
                }

                nielsenSdk = AppSdk(ntvApplication, nielsenOptions, null)
                nielsenEnabled = true
            } catch (t: Throwable) {
                // Any Throwable, including one thrown by the SDK constructor, disables tracking
                // instead of crashing the app, and nielsenSdk stays null.
                nielsenEnabled = false
                Logger.warn(TAG, "failed to init nielsen streaming library", t)
            }
        }
    }

    inner class PlaybackSession internal constructor(
        private val mediaArticle: StreamingMediaArticle,
        private val getPlayHeadPositionAsSeconds: () -> Long
    ) {
        /**
         * Filled only by prepareVideoTracking; the same object is resent on every refreshMetadata
         * and resume.
         */
        private val payload = JSONObject()
        private val channelName: String = if (isOnDemand(mediaArticle)) {
            "ntv 24/7 Livestream"
        } else {
            "syvovio.de"
        }

        private var startTimeMillis: Long = 0L
        /**
         * Holds whole seconds, and only a larger position is reported, so seeking backwards sends
         * nothing until playback passes the old maximum.
         */
        private var lastReportedPosition: Long = 0
        private var active = false
        /**
         * Written by sendPayload on the executor thread and read on the caller's thread, hence
         * volatile.
         */
        @Volatile
        private var paused = false

        fun refreshMetadata() {
            if (active) {
                executor.submit { sendPayload(payload) }
            }
        }

        private fun sendPayload(payload: JSONObject) {
            nielsenSdk?.loadMetadata(payload)
            // A metadata load counts as resuming, which re-enables playhead reports.
            paused = false
        }

        fun reportPlayhead() {
            if (active) {
                if (!paused) {
                    val positionInSeconds = getPlayHeadPositionAsSeconds().toLong()

                    if (positionInSeconds > lastReportedPosition) {
                        lastReportedPosition = positionInSeconds
                        executor.submit { sendPlayhead(positionInSeconds) }
                    }
                }
            }
        }

        private fun sendPlayhead(positionInSeconds: Long) {
            nielsenSdk?.setPlayheadPosition(positionInSeconds)
        }

        fun setStartPosition(positionInMillis: Long) {
            // Subtracting one lets the start second itself pass the greater-than check in
            // reportPlayhead. For example, 5000 ms gives 4, so a playhead of 5 s is sent.
            lastReportedPosition = (positionInMillis / 1000) - 1 // cast to s
        }

        fun start() {
            // This is false for any article that is not a VideoArticle, or if building the payload
            // threw a JSONException; the session then stays silent.
            active = prepareVideoTracking()
            if (active) {
                executor.submit {
                    nielsenSdk?.play(JSONObject().apply {
                        put(
                            "channelName",
                            channelName
                        )
                    })
                }
            }
        }

        fun pause() {
            if (active) {
                if (!paused) {
                    // The SDK's stop is sent only on the first pause; repeated pauses send nothing
                    // more.
                    executor.submit { sendPlay() }
                }
            }
            // This is set even when the session is inactive. Only sendPayload clears it, on the
            // executor thread, so playhead reports stay suppressed until refreshMetadata or
            // resume runs.
            paused = true
        }

        private fun sendPlay() {
            nielsenSdk?.stop()
        }

        fun resume() {
            if (active) {
                if (paused) {
                    executor.submit { sendResume() }
                }
            }
        }

        private fun sendResume() {
            sendPayload(payload)
        }

        protected fun prepareVideoTracking(): Boolean {

            try {
                val mediaArticle = mediaArticle
                if (mediaArticle is VideoArticle) {
                    val id = mediaArticle.id
                    startTimeMillis = System.currentTimeMillis()

                    // The 24/7 channel always uses 86400 s. An event stream uses the time left
                    // until its end, for example an end 30 minutes from now gives 1800 s. Other
                    // videos use their own duration, with the milliseconds divided by 1000.
                    val durationInSecond =
                        if (isOnDemand(mediaArticle)) 60L * 60 * 24 else (if (mediaArticle is VideoLiveArticle) {
                            mediaArticle.getEndTimeMillis() - startTimeMillis
                        } else {
                            mediaArticle.getDurationMillis()
                        }) / 1000

                    // The raw value is passed to LongMath.limit together with a bound of 86400
                    // seconds.
                    val limitedDurationSecond = LongMath.limit(durationInSecond, (60 * 60 * 24).toLong())

                    // isOnDemand and isLiveStream together cover every live article, so this is
                    // true exactly when isLive() is true.
                    val isLive = isLiveStream(mediaArticle) || isOnDemand(mediaArticle)
                    val headline = if (isOnDemand(mediaArticle)) {
                        "24_7 Livestream"
                    } else if (isLive) {
                        "syvovio.de Video"
                    } else {
                        // The title then becomes, for example, "Headline|05.03.2021 14:30".
                        val date = android.text.format.DateFormat.format("dd.MM.yyyy HH:mm", mediaArticle.pubDateMillis)
                        "${mediaArticle.headline}|$date"
                    }

                    payload.put("type", "content")
                    payload.put("subbrand", resolveSubBrand())
                    // Uses the article id with a "_0" suffix.
                    payload.put("assetid", "${id}_0")
                    payload.put("program", "UNKNOWN")
                    payload.put("title", headline)
                    payload.put("length", limitedDurationSecond.toString())
                    payload.put("nol_c0", "p0,0")
                    // The nol_cN fields carry values in "pN,value" form. A missing agfData leaves
                    // only the prefix, such as "p5,".
                    payload.put("nol_c2", "p2,".plus(if (isLive) "Y" else "N"))
                    payload.put("nol_c5", "p5,".plus(mediaArticle.agfData?.getP5().orEmpty()))
                    payload.put("nol_c7", "p7,$id")
                    payload.put("nol_c8", "p8,$limitedDurationSecond")
                    payload.put("nol_c9", "p9,$headline")
                    payload.put("nol_c10", "p10,ntv.de")
                    payload.put("nol_c12", "p12,Content")

                    // The 24/7 channel gets no p16 field.
                    if (!isOnDemand(mediaArticle)) {
                        payload.put("nol_c16", "p16,".plus(mediaArticle.agfData?.getP16().orEmpty()))
                    }

                    payload.put(
                        "nol_c18",
                        "p18,".plus(
                            if (mediaArticle.isLive()) {
                                "Y"
                            } else {
                                "N"
                            }
                        )
                    )

                    val enrichmentSystemVideoId = mediaArticle.getEnrichmentSystemVideoId()
                    if (enrichmentSystemVideoId != null) {
                        payload.put("nol_c20", "p20,$enrichmentSystemVideoId")
                    }

                    // The payload may be only partly filled if a put throws before this point; the
                    // caller then gets false.
                    return true
                }
            } catch (e: JSONException) {
                Logger.error(TAG, "Failed to prepare video tracking", e)
            }

            return false
        }

        // Live article that is not a VideoLiveArticle event stream, i.e. the permanent 24/7 channel
        fun isOnDemand(mediaArticle: StreamingMediaArticle): Boolean {
            // A live article that is not a VideoLiveArticle makes the safe cast null, and null !=
            // true, so it counts as the 24/7 channel.
            return mediaArticle.isLive() && (mediaArticle as? VideoLiveArticle)?.isEventStream() != true
        }

        fun isLiveStream(mediaArticle: StreamingMediaArticle): Boolean {
            val videoLiveArticle = mediaArticle as? VideoLiveArticle
            // This requires both a VideoLiveArticle and isEventStream() returning true, so it
            // never overlaps isOnDemand.
            return mediaArticle.isLive() && videoLiveArticle?.isEventStream() == true
        }
    }
}
