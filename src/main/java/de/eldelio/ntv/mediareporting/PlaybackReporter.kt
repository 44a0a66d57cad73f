/*
 * Sends HTTP heartbeat, event and qualified-report pings for one streaming media article, and
 * drives the nielsenTracker session alongside them. The constructor builds a base URI with fixed
 * query parameters; startReporting then schedules repeating beats, per-second playhead pings,
 * one-shot qualified reports and end timers at 90% and 97% of the duration. pauseReporting and
 * stopReporting add the elapsed running time to accumulatedMillis and cancel pending futures, so
 * that a later start offsets every timer by the time already played. saveState and restoreState
 * carry the beat count, the accumulated time and the end flags across recreation. All requests run
 * on a scheduled executor.
 */
package de.eldelio.ntv.mediareporting

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.StreamingMediaArticle
import de.eldelio.ntv.mediareporting.NielsenMediaTracking.PlaybackSession
import device.DeviceUtil
import logging.Logger
import reporting.LiveOffsetProvider
import app.resources.StringResourceIds
import app.util2.CommonUtils
import java.net.HttpURLConnection
import java.net.URL
import java.util.EnumMap
import java.util.Random
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class PlaybackReporter(
    private val ntvApplication: NtvApplication,
    private val mediaArticle: StreamingMediaArticle,
    mediaUrl: String,
    startType: StartType,
    private val playbackPositionMillis: () -> Long
) {
    /**
     * paramValue is sent as the starttype query parameter of every request.
     */
    enum class StartType(val paramValue: String) {
        NORMAL("0"),
        PLAYLIST("1"),
        SKIPPED_TO("2")
    }

    private var liveOffsetProvider: LiveOffsetProvider? = null
    private var nielsenTracker: PlaybackSession? = null
    /**
     * This default is replaced in init by the configured heartbeat interval.
     */
    private var beatIntervalMillis = 30000
    private val mediaPingIntervalMillis = 1000
    private val random = Random()
    private val baseUri: Uri
    /**
     * Requests block a scheduler thread for up to two 2 s timeouts each, so several threads let
     * overlapping requests proceed. stopReporting shuts the executor down, so its threads end with
     * the reporter; a later use makes a new one.
     */
    private var executor: ScheduledThreadPoolExecutor? = null
    /**
     * Creates a five-thread pool whenever none exists or the current one is shut down, so work
     * queued after stopReporting gets a fresh pool.
     */
    private val scheduler: ScheduledThreadPoolExecutor
        get() = executor?.takeUnless { it.isShutdown } ?: ScheduledThreadPoolExecutor(5).also { executor = it }
    /**
     * Filled only for non-live media, so for live streams scheduleTimers finds no runnable and
     * schedules no qualified reports.
     */
    private val reportRunnables: MutableMap<QualifiedReport, Runnable?> = EnumMap<QualifiedReport, Runnable?>(
        QualifiedReport::class.java
    )
    /**
     * Holds every future scheduled while running; cancelPendingFutures cancels and clears them all
     * together.
     */
    private val pendingFutures: MutableList<ScheduledFuture<*>?> = ArrayList(4)
    private val beatRunnable = Runnable { this.sendBeat() }
    /**
     * Sent as the beat parameter and then incremented, so the first beat after a start or reset
     * carries 0.
     */
    private val beatCount: AtomicInteger = AtomicInteger(0)

    /**
     * Volatile because it is checked outside the lock and read from scheduler threads.
     */
    @Volatile
    private var running = false

    /**
     * Stays true until its end event fires; reset and restoreState can set it back, which allows
     * the event to be scheduled again.
     */
    @Volatile
    private var endPending = true

    @Volatile
    private var end90Pending = true
    /**
     * Start of the current running span on the elapsedRealtime clock; only meaningful while
     * running is true.
     */
    private var startElapsedRealtime: Long = 0
    private var accumulatedMillis: Long = 0
    private var endFuture: ScheduledFuture<*>? = null
    private var end90Future: ScheduledFuture<*>? = null

    init {
        // Without a tracking ivw path, a fallback path is built from the device type and the
        // article's ivw suffix.
        var ivw: String? = mediaArticle.trackingInfo()?.ivwPath()
        if (!CommonUtils.hasText(ivw)) {
            ivw = ("/interne_messung/ntv_mobil_android" + (if (DeviceUtil.isTablet(ntvApplication)) "tab/" else "/")
                    + mediaArticle.ivwSuffix(ntvApplication.applicationConfig))
        }

        val isLive = mediaArticle.isLiveStream()
        val applicationConfig = ntvApplication.applicationConfig
        this.beatIntervalMillis = applicationConfig.heartbeatIntervalMillis().toInt()
        this.baseUri = Uri.parse(
            if (isLive) applicationConfig.liveHeartbeatUrl() else applicationConfig.vodHeartbeatUrl()
        ).buildUpon()
            .appendQueryParameter("angebot", ntvApplication.getString(StringResourceIds.video_hearbeat_service))
            .appendQueryParameter("display", ntvApplication.getString(StringResourceIds.video_hearbeat_display_type))
            .appendQueryParameter("paystatus", "0")
            .appendQueryParameter("starttype", startType.paramValue)
            .appendQueryParameter("videoservice", if (isLive) "lvstr_ntv" else "ntv")
            .appendQueryParameter("ivw", ivw)
            .appendQueryParameter("videoid", mediaArticle.videoId())
            .appendQueryParameter("videourl", mediaUrl)
            .build()

        if (!isLive) {
            for (report in QualifiedReport.entries.toTypedArray()) {
                reportRunnables.put(report, Runnable { this.sendQualifiedReport(report) })
            }
        }

        // The session is started immediately at construction, before any call to startReporting.
        this.nielsenTracker = ntvApplication.nielsenMediaTracking.createSession(
            mediaArticle
        ) { this.positionSeconds }.also { it.start() }
    }

    fun setLiveOffsetProvider(liveOffsetProvider: LiveOffsetProvider?) {
        this.liveOffsetProvider = liveOffsetProvider
    }

    fun startReporting(durationMillis: Long, positionMillis: Long) {
        // Only debug builds can switch heartbeats off, via a debug preference.
        if (!isHeartbeatEnabled) return

        // A repeat call while already running skips timer setup but still reschedules the end
        // timers below.
        if (!running) {
            synchronized(this) {
                running = true
                startElapsedRealtime = SystemClock.elapsedRealtime()

                // A session recreated here is given fresh metadata but is not explicitly started.
                if (this.nielsenTracker == null) {
                    this.nielsenTracker = ntvApplication.nielsenMediaTracking.createSession(
                        mediaArticle
                    ) { this.positionSeconds }
                }
                nielsenTracker?.refreshMetadata()
                scheduleTimers()
            }
        }
        scheduleEndTimers(durationMillis, positionMillis)
    }

    fun stopReporting() {
        if (running) {
            synchronized(this) {
                running = false
                accumulateElapsed()
            }
        }

        // Cleared even when reporting was not running, so the guards above see a stopped state.
        running = false
        val positionMillis = playbackPositionMillis.invoke()
        // Event 1 reports the stop position; it is queued only when the player reports a position
        // above zero.
        if (positionMillis > 0) scheduler.execute { this.sendEvent(1, positionMillis) }
        nielsenTracker?.pause()

        // reset clears the counters and flags, so a later start begins again from beat 0 with no
        // accumulated time.
        reset()
        // The queued stop event still runs; then the threads end.
        executor?.shutdown()
    }

    /**
     * Cancels both end timers before rescheduling them, so repeated calls never leave two end
     * timers pending.
     */
    fun scheduleEndTimers(durationMillis: Long, positionMillis: Long) {
        if (end90Future != null) {
            end90Future!!.cancel(false)
            pendingFutures.remove(end90Future)
            end90Future = null
        }
        if (endFuture != null) {
            endFuture!!.cancel(false)
            pendingFutures.remove(endFuture)
            endFuture = null
        }

        if (running && (endPending || end90Pending)) {
            // For example, with duration 100000 and position 20000 this gives 70000 ms, and the
            // 97% timer below gets 77000 ms; a position past the mark gives a negative delay,
            // which schedule runs immediately.
            val millisToEnd90 = (0.9f * durationMillis - positionMillis).roundToLong()
            // The value reported is the player's position now plus the delay, i.e. the expected
            // position when the timer fires.
            val endTime90Millis = playbackPositionMillis.invoke() + millisToEnd90
            if (end90Pending) this.end90Future = schedule(
                millisToEnd90,
                Runnable {
                    end90Pending = false
                    sendEvent(6, endTime90Millis)
                }
            )

            val millisToEnd = (0.97f * durationMillis - positionMillis).roundToLong()
            val endTimeMillis = playbackPositionMillis.invoke() + millisToEnd
            // Unlike the 90% timer, this one is scheduled without checking its own pending flag.
            this.endFuture = schedule(
                millisToEnd,
                Runnable {
                    endPending = false
                    sendEvent(4, endTimeMillis)
                }
            )
        }
    }

    fun restoreState(savedInstanceState: Bundle) {
        // Requires a bundle that saveState stored under this class name; otherwise the !! throws.
        val state = savedInstanceState.getBundle(PlaybackReporter::class.java.getName())!!
        beatCount.set(state.getInt("heartBeat"))
        accumulatedMillis = state.getLong("elapsedMillis")
        endPending = state.getBoolean("endPending")
        end90Pending = state.getBoolean("end90Pending")
    }

    fun saveState(outState: Bundle) {
        // Pausing first adds the running span to accumulatedMillis, so the saved time is up to
        // date.
        if (running) pauseReporting()

        val state = Bundle()
        state.putInt("heartBeat", beatCount.get())
        state.putLong("elapsedMillis", accumulatedMillis)
        state.putBoolean("endPending", endPending)
        state.putBoolean("end90Pending", end90Pending)
        outState.putBundle(PlaybackReporter::class.java.getName(), state)
    }

    /**
     * Reschedules the end timers, because a seek changes how long playback has left to reach 90%
     * and 97%.
     */
    fun updatePosition(durationMillis: Long, positionMillis: Long) {
        nielsenTracker?.setStartPosition(positionMillis)
        scheduleEndTimers(durationMillis, positionMillis)
    }

    fun pauseReporting() {
        if (running) {
            synchronized(this) {
                running = false
                // Must run before running is false on a new start, since it measures from
                // startElapsedRealtime; it also cancels all pending futures.
                accumulateElapsed()
                nielsenTracker?.pause()
            }
        }
    }

    fun reset() {
        pauseReporting()

        accumulatedMillis = 0
        beatCount.set(0)
        endPending = true
        end90Pending = true
    }

    private fun sendQualifiedReport(report: QualifiedReport) {
        Logger.info(TAG, "Sending Report " + report.eventId)

        val uri = baseUri.buildUpon()
            .appendQueryParameter("event", report.eventId.toString())
            .appendQueryParameter("value", "0")
            .appendQueryParameter("rnd", generateRandomToken())
            .build()
        sendRequest(uri)
    }

    private fun sendBeat() {
        Logger.info(TAG, "Sending Beat " + this.beatCount)

        val uri = baseUri.buildUpon()
        // getAndIncrement sends the current count and advances it for the next beat.
        uri.appendQueryParameter("beat", beatCount.getAndIncrement().toString())
        uri.appendQueryParameter("rnd", generateRandomToken())
        sendRequest(uri.build())
    }

    private fun sendEvent(eventId: Int, positionMillis: Long) {
        Logger.info(TAG, "Sending Event " + eventId)

        val uri = baseUri.buildUpon()
            .appendQueryParameter("event", eventId.toString())
            .appendQueryParameter("value", if (eventId != 4) (positionMillis / 1000f).roundToInt().toString() else "0")
            .appendQueryParameter("rnd", generateRandomToken())
            .build()
        sendRequest(uri)
    }

    private fun generateRandomToken(): String? {
        // Always eight lowercase hex digits with zero padding, e.g. 255 gives "000000ff";
        // nextInt(Int.MAX_VALUE) keeps the value non-negative.
        return String.format("%08x", random.nextInt(Int.MAX_VALUE))
    }

    private val isHeartbeatEnabled: Boolean
        get() = !ntvApplication.isDebugMode
                || ntvApplication.getSharedPreferences("ntv.DebugSettings", Context.MODE_PRIVATE).getBoolean("VIDEO_HEARTBEAT_ENABLED", true)

    private fun elapsedSinceStartMillis(): Long {
        return SystemClock.elapsedRealtime() - startElapsedRealtime
    }

    /**
     * For live streams this is wall-clock seconds minus the live offset; otherwise it is the
     * player position in seconds, truncated.
     */
    private val positionSeconds: Long
        get() {
            val result: Long
            if (mediaArticle.isLiveStream()) {
                var liveStreamOffsetMillis = 0L
                // Any failure from the provider is logged, and the offset then stays 0.
                try {
                    val param = if (liveOffsetProvider == null) null else liveOffsetProvider!!.getLiveOffset()
                    // -9223372036854775807 marks an unset offset
                    val value: Long? = if (param == null || param == -9223372036854775807L) null else param
                    if (value != null) {
                        liveStreamOffsetMillis = value
                    }
                } catch (e: Throwable) {
                    Logger.warn(TAG, "current live stream offset unavailable", e)
                }

                val currentTimeMillis = System.currentTimeMillis()
                Logger.debug(TAG, "Live Window: time = " + currentTimeMillis + ", offset=" + liveStreamOffsetMillis)
                // For example, an offset of 30000 ms places the position 30 s behind the current
                // time.
                result = (currentTimeMillis - liveStreamOffsetMillis) / 1000
            } else {
                result = playbackPositionMillis.invoke() / 1000
            }
            return result
        }

    private fun sendRequest(uri: Uri?) {
        performRequest(uri.toString())
    }

    private fun performRequest(urlString: String?) {
        try {
            val urlConnection = (URL(urlString).openConnection() as HttpURLConnection)
            urlConnection.setConnectTimeout(2000)
            urlConnection.setReadTimeout(2000)
            urlConnection.getResponseCode() // Trigger request.
            // For an HTTP error status this throws, so the request is logged as a warning and is
            // not written to the tracking log.
            urlConnection.getInputStream().close()
            ntvApplication.trackingLog.log("Heartbeat", urlString)
        } catch (e: Exception) {
            Logger.warn(TAG, urlString, e)
        }
    }

    private fun schedule(delayMillis: Long, runnable: Runnable?): ScheduledFuture<*>? {
        var result: ScheduledFuture<*>? = null
        // A negative delay runs the task at once and returns null; that task is never added to
        // pendingFutures and cannot be cancelled.
        if (delayMillis >= 0) {
            result = scheduler.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS)
            pendingFutures.add(result)
        } else {
            scheduler.execute(runnable)
        }
        return result
    }

    private fun scheduleTimers() {
        // For example, with a 30000 ms interval and 45000 ms accumulated, the delay is 15000 ms,
        // so beats stay aligned to total played time.
        val initialDelay = beatIntervalMillis - (accumulatedMillis % beatIntervalMillis)
        val beatFuture = scheduler.scheduleAtFixedRate(
            beatRunnable,
            initialDelay,
            beatIntervalMillis.toLong(),
            TimeUnit.MILLISECONDS
        )
        pendingFutures.add(beatFuture)

        if (this.nielsenTracker != null) {
            // Same alignment on the 1000 ms ping interval.
            val initialDelayMediaPing = mediaPingIntervalMillis - (accumulatedMillis % mediaPingIntervalMillis)
            val mediaPingFuture = scheduler.scheduleAtFixedRate(
                Runnable { nielsenTracker?.reportPlayhead() },
                initialDelayMediaPing,
                mediaPingIntervalMillis.toLong(),
                TimeUnit.MILLISECONDS
            )
            pendingFutures.add(mediaPingFuture)
        }

        pendingFutures.add(beatFuture)

        for (report in QualifiedReport.entries.toTypedArray()) {
            // Reports whose delay has already been covered by played time are treated as past and
            // are not scheduled again.
            val remainingDelay = report.delay - accumulatedMillis
            if (remainingDelay > 0) {
                val runnable = reportRunnables.get(report)
                if (runnable != null) {
                    val future = scheduler.schedule(runnable, remainingDelay, TimeUnit.MILLISECONDS)
                    pendingFutures.add(future)
                }
            }
        }
    }

    private fun cancelPendingFutures() {
        // cancel(false) lets a request that is already running finish; only tasks still waiting
        // are dropped.
        for (fut in pendingFutures) fut?.cancel(false)
        pendingFutures.clear()
    }

    private fun accumulateElapsed() {
        accumulatedMillis += elapsedSinceStartMillis()
        cancelPendingFutures()
    }

    /**
     * delay is the accumulated playing time in ms at which the report fires, and eventId is sent
     * as its event parameter.
     */
    private enum class QualifiedReport(val eventId: Int, val delay: Long) {
        CLIPQUAL(2, 15000),
        QUAL(5, 30000),
        NOWQUAL(3, 180000)
    }

    companion object {
        private val TAG: String = PlaybackReporter::class.java.simpleName
    }
}
