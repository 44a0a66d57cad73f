/*
 * Adapts an ExoPlayer to the wrapper's playback model. Play and pause requests set the player's
 * playWhenReady and switch a 10 ms polling executor on or off. Each poll or player state change
 * runs update(), which reads the player's state, duration and position into the inherited
 * properties and then calls the base update(). Any exception inside these main-scope coroutines
 * becomes an ERROR event carrying position, duration and mediaUrl. release() ends all of this, and
 * the player is unusable afterwards.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.time.duration.milliseconds

import kotlinx.coroutines.cancel

import kotlin.math.max

import tv.zenvotor.smartclientandroid.lib.utils.IntervalExecutor
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState.BUFFERING
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState.ENDED
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState.ERROR
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState.IDLE
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState.PAUSED
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState.PLAYING

/**
 * default exo V2 wrapper implementation.
 *
 * @param videoLoader is a helper to load the video and audio.
 */
open class ExoWrapper(
    playerHolder: IExoHolder,
    videoLoader: IExoVideoLoader = IExoVideoLoader.ExoVideoLoader(playerHolder)
) : AbsVideoPlayerWrapper(), IExoVideoLoader by videoLoader {

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        /**
         * create a simple exo instance without video loader.
         *
         * @param context android context that is necessary to create the exo player instance.
         * @return default Exo player instance
         */
        fun createDefaultPlayer(context: Context): ExoPlayer {
            // Builds a plain player with default settings. It does not attach a PlayerView, a
            // listener or any media.
            return SimpleExoPlayer.Builder(context).build()
        }
    }

    /**
     * the standard main coroutine scope to launch co routines.
     */
    protected val mainScope = MainCoroutineScope()

    /**
     * Reads the context from playerView on each access, so it is available only while playerView
     * is.
     */
    protected val context: Context
        get() = playerView.context

    init {
        // Each new play/pause value is applied inside the main scope. Polling is turned on exactly
        // when playback is requested, so a paused player is not polled.
        playWhenReadyControllable.control { newValue ->
            mainScope.launchEx(
                onCatch = {
                    Log.e("$it")
                    event = (
                        SxVideoPlayerEvent(
                            playbackState = ERROR(it),
                            position = player.currentPosition,
                            duration = player.duration,
                            mediaUrl = mediaUrl
                        )
                    )
                }
            ) {
                player.playWhenReady = newValue
                updateJob.active = newValue
            }
        }
    }

    /**
     * Only onPlayerError and onPlayerStateChanged do any work. The other callbacks are empty
     * overrides.
     */
    private val exoListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            // The error report is itself wrapped, so if reading position or duration throws, an
            // ERROR event is still sent, carrying that new exception instead.
            mainScope.launchEx(
                onCatch = {
                    Log.e("$it")
                    event = (
                        SxVideoPlayerEvent(
                            playbackState = ERROR(it),
                            position = player.currentPosition,
                            duration = player.duration,
                            mediaUrl = mediaUrl
                        )
                    )
                }
            ) {
                Log.e("$error")
                event = (
                    SxVideoPlayerEvent(
                        playbackState = ERROR(error),
                        position = player.currentPosition,
                        duration = player.duration,
                        mediaUrl = mediaUrl
                    )
                )
            }.asUnit()
        }

        // not used
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Polling follows playWhenReady. The direct update() still publishes the state the
            // player has just reached when polling stops, for example PAUSED or ENDED.
            updateJob.active = playWhenReady
            update()
        }

        override fun onRepeatModeChanged(repeatMode: Int) {}
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        override fun onPositionDiscontinuity(reason: Int) = Unit
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
        override fun onIsPlayingChanged(isPlaying: Boolean) {}
        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) = Unit
    }

    /**
     * While active, calls update() every 10 ms on mainScope. This keeps position moving during
     * playback even though the listener reports only state changes.
     */
    protected val updateJob = IntervalExecutor(
        interval = 10.milliseconds,
        mainScope,
        true,
        callback = {
            update()
        }
    )

    init {
        // Init blocks and initializers run in declaration order. The listener is added only here,
        // after updateJob and exoListener exist, because its callbacks use updateJob.
        player.addListener(exoListener)
    }

    /**
     * parse the exo state to a [PlaybackState].
     *
     * @param playWhenReady is true when the player is ready to start as soon as possible.
     * @param playbackState exo states for the current playback state.
     */
    private fun buildPlaybackState(playWhenReady: Boolean, playbackState: Int): PlaybackState {
        // Exo's ready and buffering states split on playWhenReady. For example, STATE_READY with
        // playWhenReady false gives PAUSED, and STATE_BUFFERING with false also gives PAUSED
        // rather than BUFFERING.
        return when (playbackState) {
            Player.STATE_BUFFERING -> if (playWhenReady) BUFFERING else PAUSED
            Player.STATE_READY -> if (playWhenReady) PLAYING else PAUSED
            Player.STATE_ENDED -> ENDED
            Player.STATE_IDLE -> IDLE
            else -> IDLE
        }
    }

    /**
     * Throws when the PlayerView has no overlay frame. There is no fallback container.
     */
    override val overlayContainer: ViewGroup
        get() = playerView.overlayFrameLayout
            ?: throw IllegalArgumentException("OverlayContainer can not be null.")

    /**
     * Throws when the PlayerView has no video surface view.
     */
    override val surfaceView: View
        get() = playerView.videoSurfaceView
            ?: throw IllegalArgumentException("VideoSurfaceView can not be null.")

    override fun loadAd(url: String) {
        super.loadAd(url)
        // Polling starts before loading, so progress is reported from the start of the ad. The ad
        // plays automatically and cannot be seeked.
        updateJob.active = true
        loadMedia(url, autoPlay = true, disableSeeking = true)
    }

    override fun release() {
        // The scope is cancelled first so queued coroutines cannot touch the player after release.
        // The listener is removed before the player is released.
        mainScope.cancel()
        updateJob.active = false
        player.removeListener(exoListener)
        player.release()
    }

    override fun seek(offset: Long) {
        mainScope.launchEx(onCatch = {
            Log.e("$it")
            event = (
                SxVideoPlayerEvent(
                    playbackState = ERROR(it),
                    position = player.currentPosition,
                    duration = player.duration,
                    mediaUrl = mediaUrl
                )
            )
        }) {
            // The offset is relative to the current position. For example, position 30000 with
            // offset -10000 seeks to 20000.
            player.seekTo(player.currentPosition + offset)
        }.asUnit()
    }

    /**
     * True while update() sets state, duration and position, whose observers call update() again;
     * those calls start no further pass.
     */
    private var updating = false

    override fun update() {
        if (updating) return
        mainScope.launchEx(onCatch = {
            Log.e("$it")
            event = (
                SxVideoPlayerEvent(
                    playbackState = ERROR(it),
                    position = position,
                    duration = duration,
                    mediaUrl = mediaUrl
                )
            )
        }) {
            updating = true
            try {
                playbackState = buildPlaybackState(player.playWhenReady, player.playbackState)
                // Exo reports an unknown duration as a large negative constant, and this clamps it
                // to -1.
                duration = player.duration.coerceAtLeast(-1L)
                val pos = player.currentPosition
                val maxPos = max(0L, duration.milliseconds.millis)
                // Keeps position between 0 and the duration. For example, pos 5000 with maxPos
                // 4000 gives 4000, and a negative pos gives 0.
                position = pos.coerceIn(0L..maxPos)
            } finally {
                updating = false
            }
            // Runs after updating is cleared, so the base update() is not blocked by the guard.
            super.update()
        }.asUnit()
    }
}
