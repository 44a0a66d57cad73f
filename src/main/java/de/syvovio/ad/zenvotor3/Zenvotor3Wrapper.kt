/*
 * Adapts the media player and a playlist manager to the ad core's FacadeBase interface so the core
 * can drive ad breaks. Player callbacks are translated into per-event handler sets that the core
 * fills through addEventListener. While playback runs, a single background thread fires
 * time-update ticks every 100 ms, and those ticks are posted back to the player's thread. The
 * isContentLocked flag ties lockContent, load and releaseContent together: an ad URL is only
 * started after a lock, and content only restarts when an active lock is released. Callers attach
 * a view with setPlayerView before size queries, obtain slots through createAdSlot, and finish
 * with release.
 */
package de.syvovio.ad.zenvotor3

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Handler
import android.view.View

import com.google.android.exoplayer2.Player
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kd.isTablet
import kd.isTv

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import logging.Logger

import rb.AdEnvironment

import tv.zenvotor.smartclientcore.AdVerificationConfig
import tv.zenvotor.smartclientcore.GlobalConfig
import tv.zenvotor.smartclientcore.PLAYER_EVENT_MAP
import tv.zenvotor.smartclientcore.SmartClientCore
import tv.zenvotor.smartclientcore.Timeouts
import tv.zenvotor.smartclientcore.interfaces.AdBreak
import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface
import tv.zenvotor.smartclientcore.interfaces.ContentSource
import tv.zenvotor.smartclientcore.interfaces.DeviceType
import tv.zenvotor.smartclientcore.interfaces.ElementSize
import tv.zenvotor.smartclientcore.interfaces.EnvironmentVars
import tv.zenvotor.smartclientcore.interfaces.FacadeBase
import tv.zenvotor.smartclientcore.interfaces.FriendlyObstruction
import tv.zenvotor.smartclientcore.interfaces.MediaError

class Zenvotor3Wrapper(context: Context, private val playlistManager: PlaylistManager, private val debug: Boolean) {

    companion object {
        /**
         * Copy-on-write sets let callbacks be added or removed while a set is being iterated, and
         * adding the same lambda instance twice stores it once.
         */
        private fun createHandlerSet() = CopyOnWriteArraySet<() -> Unit>()
        /**
         * Runs the callbacks on the calling thread, in the set's insertion order.
         */
        private fun Set<() -> Unit>.invokeEach() = forEach { it() }
    }

    /**
     * A single shared instance, thrown by getPlayerElement and therefore also by getPlayerSize
     * while no view is set.
     */
    private object NoPlayerView : IllegalStateException("no playerView assigned")
    private object ContentAlreadyLocked : IllegalStateException("content already locked")

    /**
     * startAd and startContent are called only after the player has been paused and stopped by
     * load or releaseContent.
     */
    interface PlaylistManager {
        val player: Player
        val currentContentSource: ContentSource

        fun startContent()
        fun startAd(url: String, playWhenReady: Boolean)
    }

    private val player: Player
        get() = playlistManager.player

    /**
     * Bound to the player's application looper, so tick callbacks run on the same thread the
     * player expects to be called from.
     */
    private val timeUpdateHandler = Handler(player.applicationLooper)

    /**
     * Runs on one background thread; time-update handlers are posted to the player's thread.
     */
    private val executor = ScheduledThreadPoolExecutor(1)
    /**
     * The executor thread only posts the callbacks and never runs them itself.
     */
    private val timeUpdateRunnable = Runnable {
        timeUpdateHandler.post { timeUpdateHandlers.invokeEach() }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // cancel pending timeUpdateTimer job
            timeUpdateFuture?.cancel(false)

            if (isPlaying) {
                // start timeUpdateTimer job
                timeUpdateFuture = executor.scheduleAtFixedRate(timeUpdateRunnable, 100, 100, TimeUnit.MILLISECONDS)
            } else {
                timeUpdateFuture = null
            }
        }

        override fun onEvents(player: Player, events: Player.Events) {
            // Handler sets are collected in a fixed order (playback state, error, play or pause,
            // volume) and invoked in that order. For example, if one batch reports both ENDED and
            // playWhenReady false, ended handlers run before pause handlers.
            listOf(
                // on playbackState changed
                if (events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED)) {
                    when (player.playbackState) {
                        Player.STATE_READY -> listOf(loadedDataHandlers)
                        Player.STATE_ENDED -> listOf(endedHandlers)
                        else -> emptyList()
                    }
                } else {
                    emptyList()
                },
                // on error
                if (events.contains(Player.EVENT_PLAYER_ERROR)) listOf(errorHandlers) else emptyList(),
                // on play when ready changed
                if (events.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
                    // Play/pause here follows playWhenReady.
                    listOf(if (player.playWhenReady) playerPlayHandlers else playerPauseHandlers)
                } else {
                    emptyList()
                },
                // on volume changed
                if (events.contains(Player.EVENT_VOLUME_CHANGED)) listOf(volumeChangedHandlers) else emptyList(),
            ).flatten().forEach { it.invokeEach() }
        }
    }

    init {
        // Registered once here and removed only in release.
        player.addListener(playerListener)
    }

    private val endedHandlers = createHandlerSet()
    private val errorHandlers = createHandlerSet()
    private val playerPauseHandlers = createHandlerSet()
    private val playerPlayHandlers = createHandlerSet()
    private val playerResizeHandlers = createHandlerSet()
    private val loadedDataHandlers = createHandlerSet()
    private val timeUpdateHandlers = createHandlerSet()
    private val volumeChangedHandlers = createHandlerSet()

    private val facade = object : FacadeBase {
        override fun addEventListener(event: PLAYER_EVENT_MAP, callback: () -> Unit) {
            lookupHandlers(event).add(callback)
        }

        override fun getCurrentContentSource() = playlistManager.currentContentSource
        // Player positions are milliseconds and the core gets seconds, e.g. 2500 ms becomes 2.5.
        override fun getCurrentTime() = player.currentPosition * .001
        override fun getDuration() = player.duration * .001
        override fun getEnvironmentVars(adBreakType: String): EnvironmentVars = environmentVars
        override fun getError(): MediaError {
            val playerError = player.playerError
            // With no current player error, the code falls back to 0.
            return MediaError(playerError?.errorCode ?: 0, playerError?.errorCodeName.orEmpty())
        }

        // Until setPlayerView has been called, this returns an empty array.
        override fun getFriendlyObstructions() = this@Zenvotor3Wrapper.friendlyObstructions ?: emptyArray()
        override fun getPlayerElement() = _playerView ?: throw NoPlayerView
        // Reads playerElement, so it throws NoPlayerView when no view is set. The rect starts at
        // the origin and uses the view's current width and height.
        override fun getPlayerSize() = playerElement.run {
            ElementSize(
                rect = Rect(0, 0, width, height),
                sizemode = "normal"
            )
        }

        // Uses the whole display's pixel size from system resources, not the size of the view.
        override fun getViewportSize() = Resources.getSystem().displayMetrics.run {
            ElementSize(
                rect = Rect(0, 0, widthPixels, heightPixels),
                sizemode = "normal"
            )
        }

        override fun getVolume() = player.volume.toDouble()

        // always answers with the facade API version "3.2"
        override fun handshakeVersion(
            apiFacade: String
        ) = "3.2"

        override fun isMuted() = player.isDeviceMuted
        // Reports paused whenever the player is not actually playing, which also covers buffering
        // and idle states.
        override fun isPaused() = !player.isPlaying

        // Returns the lock flag unchanged. When content is not locked, this does nothing and
        // returns false.
        override suspend fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean) = isContentLocked.also {
            if (it) {
                // stop current playback
                player.apply {
                    // playWhenReady is cleared before stop, so the old media does not resume
                    // before the manager loads the ad.
                    playWhenReady = false
                    stop()
                }
                playlistManager.startAd(url, autoPlay) // start ad
            }
        } // return whether the content is locked

        override suspend fun lockContent(): ContentSource? {
            // Repeated calls keep the lock set and simply return the current source again.
            isContentLocked = true
            return playlistManager.currentContentSource
        } // return the current content source

        override fun mute() {
            player.setDeviceMuted(true)
        }

        override fun pause() {
            player.pause()
        }

        override fun play() {
            player.play()
        }

        // Returns whether a lock was active. Only in that case is the flag cleared, the ad stopped
        // and content restarted, so a second call returns false and does nothing.
        override suspend fun releaseContent() = isContentLocked.also {
            if (it) {
                isContentLocked = false

                // stop running ad
                player.apply {
                    playWhenReady = false
                    stop()
                }
                playlistManager.startContent()
            }
        }

        override fun removeEventListener(event: PLAYER_EVENT_MAP, callback: () -> Unit) {
            // Removal needs the same lambda instance that was passed to addEventListener.
            lookupHandlers(event).remove(callback)
        }

        override fun seek(offset: Double) {
            // Converts seconds back to milliseconds, e.g. 2.5 becomes 2500. Any fraction of a
            // millisecond is truncated.
            player.seekTo((offset * 1000).toLong())
        }

        override fun setVolume(volume: Double) {
            player.volume = volume.toFloat()
        }

        override fun unmute() {
            player.setDeviceMuted(false)
        }
    }

    /**
     * Maps each core event to exactly one handler set. Because the when is exhaustive over the
     * enum, each new constant needs a branch here.
     */
    private fun lookupHandlers(event: PLAYER_EVENT_MAP) = when (event) {
        PLAYER_EVENT_MAP.ENDED -> endedHandlers
        PLAYER_EVENT_MAP.ERROR -> errorHandlers
        PLAYER_EVENT_MAP.PLAYER_PAUSE -> playerPauseHandlers
        PLAYER_EVENT_MAP.PLAYER_PLAY -> playerPlayHandlers
        PLAYER_EVENT_MAP.PLAYER_RESIZE -> playerResizeHandlers
        PLAYER_EVENT_MAP.LOADED_DATA -> loadedDataHandlers
        PLAYER_EVENT_MAP.TIME_UPDATE -> timeUpdateHandlers
        PLAYER_EVENT_MAP.VOLUME_CHANGED -> volumeChangedHandlers
    }

    private var _playerView: View? = null
    private var friendlyObstructions: Array<FriendlyObstruction>? = null
    private var timeUpdateFuture: ScheduledFuture<*>? = null
    /**
     * Shared by lockContent, load and releaseContent.
     */
    private var isContentLocked = false
    private val globalConfig: GlobalConfig
    private val environmentVars: EnvironmentVars

    init {
        // The timeout values are passed unchanged to every slot set up in createAdSlot.
        globalConfig = GlobalConfig(
            debug = debug,
            adVerification = AdVerificationConfig(
                supportedVendors = emptyArray(),
            ),
            timeouts = Timeouts(
                contentLoadedTimeout = 3,
                contentPlayedTimeout = 6,
                contentFinishedTimeout = 15,
                adLoadedTimeout = 30,
                adPlaybackTimeout = 3,
                adPlaybackFrequency = 6,
                adDemandTimeout = 3
            ),
        )

        environmentVars = EnvironmentVars(
            maxViewTimeOffset = when {
                // TV is tested before tablet, so a context that matches both gets 3000 and
                // DeviceType.TV. Otherwise a tablet gets 1000, and everything else gets 750 and
                // MOBILE.
                context.isTv -> 3000
                context.isTablet -> 1000
                else -> 750
            },
            viewDuration = AdEnvironment.viewDuration,
            deviceType = when {
                context.isTv -> DeviceType.TV
                context.isTablet -> DeviceType.TABLET
                else -> DeviceType.MOBILE
            }
        )
    }

    suspend fun <T> createAdSlot(adBreak: AdBreak<T>): AdSlotAPIInterface? = withContext(Dispatchers.IO) {
        // Connecting runs on the IO dispatcher. A null connection yields a null slot, with no
        // setup done.
        val coreInstance = SmartClientCore.connect(facade) ?: return@withContext null
        val slot = coreInstance.setup(globalConfig)

        try {
            // A failure here is logged locally and to Crashlytics but not rethrown, so the caller
            // still receives the slot even though its initialisation failed.
            slot.initAdSlot(adBreak, environmentVars)
        } catch (e: Throwable) {
            Logger.e("Zenvotor", "error: ${e.message}")
            FirebaseCrashlytics.getInstance().log("ZenvoTor AdSlot initialisation failed: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        slot
    }

    /**
     * Detaches the player listener and stops the time-update job and its thread.
     */
    fun release() {
        // Removing the listener first stops new time-update jobs from being scheduled while the
        // executor shuts down.
        player.removeListener(playerListener)
        timeUpdateFuture?.cancel(false)
        timeUpdateFuture = null
        // After shutdown the executor cannot run jobs again, so the wrapper cannot restart time
        // updates once released.
        executor.shutdownNow()
        // Drops ticks that were already posted but had not yet run, so no handler fires after
        // release.
        timeUpdateHandler.removeCallbacksAndMessages(null)
    }

    fun setPlayerView(value: View?, obstructions: Array<FriendlyObstruction>) {
        // A null view makes later player-element and player-size queries throw NoPlayerView.
        _playerView = value
        friendlyObstructions = obstructions
    }
}
