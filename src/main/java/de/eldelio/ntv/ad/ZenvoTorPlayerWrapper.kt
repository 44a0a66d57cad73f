/*
 * Merges an ExoPlayer that plays ads and an outside content player into the one playback state,
 * duration and position that the base wrapper publishes. loadAd prepares the ad URL on the
 * ExoPlayer and shows the view. loadContent and showContent hide the view and hand playback to the
 * Callback, while setContentPlaybackState feeds in the content player's state. update() reads
 * whichever source contentShowing selects; listeners, setters and a polling coroutine call it, all
 * on the main-thread scope. release must come last, since it cancels that scope.
 */
package de.eldelio.ntv.ad

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoSize
import de.eldelio.ntv.appframe.AppTransferListeners
import de.eldelio.ntv.appframe.NtvApplication
import logging.Logger as LogWriter
import logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.zenvotor.smartclientandroid.lib.utils.Log
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.toGone
import tv.zenvotor.smartclientandroid.lib.utils.toVisible
import tv.zenvotor.smartclientandroid.lib.video_player.AbsVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * Feeds the ad SDK a single playback state. While an ad plays, it comes from this ExoPlayer. While
 * content shows, it comes from setContentPlaybackState and the Callback position and duration.
 */
class ZenvoTorPlayerWrapper(private val playerView: PlayerView, private val callback: Callback): AbsVideoPlayerWrapper(), SxInstreamVideoPlayerWrapper {

    /**
     * The wrapper reads the content duration and position only while content shows, and calls the
     * transition hooks as it switches between ad and content.
     */
    interface Callback {
        fun onAdStarted()
        fun onContentResumed()
        fun onContentPaused()
        fun onAdPaused()
        fun getContentDuration(): Long
        fun getContentPosition(): Long
    }


    private val logTag = Logger.tagOf(ZenvoTorPlayerWrapper::class.java)

    /**
     * These hold the last state passed to setContentPlaybackState; update() reads them only while
     * contentShowing is true, and reset() restores these defaults.
     */
    private var contentPlayWhenReady = false
    private var playbackStateCode = Player.STATE_IDLE

    override val overlayContainer: ViewGroup = playerView.adViewGroup

    /**
     * Construction fails when the PlayerView has no video surface; the z-order calls below apply
     * only when it is a SurfaceView.
     */
    override val surfaceView: View = playerView.videoSurfaceView ?: throw IllegalArgumentException("VideoSurfaceView can not be null")

    private val exoListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {

        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        // The error is published on the main scope; if reading the player fails there, the last
        // published position and duration are used instead.
        override fun onPlayerError(error: PlaybackException) {
            scope.launch {
                try {
                    LogWriter.error(logTag, "Video player encountered: $error", error)
                    event = (SxVideoPlayerEvent(PlaybackState.ERROR(error), player.currentPosition, player.duration, mediaUrl))
                } catch (ex: Throwable) {
                    event = (SxVideoPlayerEvent(PlaybackState.ERROR(ex), position, duration, mediaUrl))
                }
            }.asUnit()
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {

        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {

        }

        override fun onSurfaceSizeChanged(width: Int, height: Int) {

        }

        override fun onRenderedFirstFrame() {
        }

        override fun onCues(cues: MutableList<Cue>) {

        }

        override fun onMetadata(metadata: Metadata) {}

        override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
        }

        override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
        }

        // While an ad shows, polling follows the player's own play intent. The direct update()
        // still reports the change even when this call stops polling.
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (!contentShowing) {
                updateJobActive = playWhenReady
            }
            update()
        }

        override fun onEvents(player: Player, events: Player.Events) {

        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {

        }

        override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {

        }

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {

        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

        }

        override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {

        }

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {

        }

    }

    private val context: Context = overlayContainer.context

    /**
     * Only loadAd uses this factory; it reports transfers to the application's transfer listeners
     * and measures bandwidth.
     */
    private val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
        context,
        AppTransferListeners.create(NtvApplication.getCurrentApplication()),
        DefaultBandwidthMeter.Builder(context).build()
    )

    private val player = ExoPlayer.Builder(context).build()

    /**
     * Its context is the main dispatcher with a SupervisorJob, and release() cancels it.
     */
    private val scope = PlayerScope()
    private var updateJob: Job? = null

    // While active, the playback state is polled every 20 ms
    private var updateJobActive by Delegates.observable(false) { _, _, newValue ->
        updateJob?.cancel()
        // The previous poller is cancelled before any new one starts, so setting true twice
        // restarts polling rather than running two loops, and setting false only stops it.
        if (newValue) {
            updateJob = scope.launch {
                try {
                    while (isActive) {
                        update()
                        delay(20)
                    }
                } catch (ex: Throwable) {
                    event = (SxVideoPlayerEvent(PlaybackState.ERROR(ex), position, duration, mediaUrl))
                }
            }
        }
    }

    init {
        // Debug builds and debug mode both raise the SDK's log level.
        if (NtvApplication.getCurrentApplication().isDebugBuild || NtvApplication.getCurrentApplication().isDebugMode) {
            Log.setLogLevel(Log.LogLevel.DEBUG)
        }
        player.addListener(exoListener)
        playerView.player = player
        // Play and pause requests go to the Callback while content shows and to the ExoPlayer
        // while an ad shows; either way, polling is switched on or off to match the request.
        playWhenReadyControllable.control { newValue ->
            scope.launch {
                try {
                    if (contentShowing) {
                        if (newValue) {
                            callback.onContentResumed()
                        } else {
                            callback.onContentPaused()
                        }
                    } else {
                        player.playWhenReady = newValue
                    }
                    updateJobActive = newValue
                } catch (ex: Throwable) {
                    event = (SxVideoPlayerEvent(PlaybackState.ERROR(ex), position, duration, mediaUrl))
                }
            }
        }
    }

    /**
     * READY is split by the play intent, so (true, STATE_READY) gives PLAYING and (false,
     * STATE_READY) gives PAUSED. Any unknown code maps to IDLE, and content codes from
     * setContentPlaybackState go through the same mapping.
     */
    private fun buildPlaybackState(playWhenReady: Boolean, playbackState: Int): PlaybackState {
        return when (playbackState) {
            Player.STATE_IDLE -> PlaybackState.IDLE
            Player.STATE_BUFFERING -> PlaybackState.BUFFERING
            Player.STATE_READY -> if (playWhenReady) PlaybackState.PLAYING else PlaybackState.PAUSED
            Player.STATE_ENDED -> PlaybackState.ENDED
            else -> PlaybackState.IDLE

        }
    }

    /**
     * This flag chooses both the state source in update() and the target of play requests.
     * loadContent and showContent set it, while loadAd and reset clear it.
     */
    private var contentShowing = false

    /**
     * Content is paused through the Callback only when it was showing, so two ads in a row don't
     * pause it twice. The surface is raised as a media overlay so the ad draws above the content.
     */
    override fun loadAd(url: String) {
        super.loadAd(url)
        updateJobActive = true
        if (contentShowing) {
            callback.onContentPaused()
        }
        contentShowing = false
        playerView.useController = false
        (surfaceView as? SurfaceView)?.setZOrderMediaOverlay(true)
        playerView.toVisible()
        // The media source is built from mediaUrl, which the base class holds, not from the url
        // argument.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mediaUrl)))
        // Both flags are true, so the ad starts from its beginning and no state from an earlier ad
        // carries over.
        player.prepare(mediaSource, true, true)
        playerView.player = player
        player.playWhenReady = true
        callback.onAdStarted()
    }

    /**
     * Polling is switched on before the guard, so a repeated call still restarts it, but the call
     * then only logs a warning.
     */
    override suspend fun loadContent() {
        updateJobActive = true
        if (contentShowing) {
            LogWriter.warn(logTag, "showContent called when already showing content")
            return
        }
        (surfaceView as? SurfaceView)?.setZOrderMediaOverlay(false)
        playerView.toGone()

        contentShowing = true

        player.playWhenReady = false
        callback.onAdPaused()
        callback.onContentResumed()
    }

    /**
     * These are the same steps as loadContent, but without the repeat guard or the polling change,
     * so calling it while content shows fires the Callback hooks again.
     */
    fun showContent() {
        (surfaceView as? SurfaceView)?.setZOrderMediaOverlay(false)
        playerView.toGone()

        contentShowing = true

        player.playWhenReady = false
        callback.onAdPaused()
        callback.onContentResumed()
    }

    /**
     * Only the content fields and polling are reset; the ExoPlayer and the view stay as they are.
     */
    fun reset() {
        contentShowing = false
        contentPlayWhenReady = false
        playbackStateCode = Player.STATE_IDLE
        updateJobActive = false
    }

    /**
     * The new state is pushed right away instead of waiting for the next poll.
     */
    fun setContentPlaybackState(playWhenReady: Boolean, playbackStateCode: Int) {
        this.contentPlayWhenReady = playWhenReady
        this.playbackStateCode = playbackStateCode
        update()
    }

    fun pause() {
        player.playWhenReady = false
    }

    override fun seek(positionMs: Long) {

    }

    /**
     * The listener is removed before release so that teardown fires no callbacks. Cancelling the
     * scope stops polling and any pending update, so the wrapper can't be used after this.
     */
    override fun release() {
        player.removeListener(exoListener)
        player.release()
        scope.cancel()
    }

    private class PlayerScope: CoroutineScope {
        override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()
    }


    override suspend fun sequenceFinished() {
        reset()
    }

    /**
     * True while update() sets state, duration and position, whose observers call update() again;
     * those calls start no further pass.
     */
    private var updating = false

    /**
     * The guard only blocks calls made while a launched pass is running; each pass reads its
     * values from contentShowing's source. The duration is clamped to at least -1, so a large
     * negative unknown duration becomes -1. The position is then clamped to 0..max(0, duration):
     * with a duration of -1 the range is 0..0 and the position reads 0, and with a duration of
     * 30000 a position of 31000 becomes 30000.
     */
    override fun update() {
        if (updating) return
        scope.launch {
            try {
                updating = true
                if (contentShowing) {
                    playbackState = buildPlaybackState(contentPlayWhenReady, playbackStateCode)
                    duration = callback.getContentDuration().coerceAtLeast(-1)
                    position = callback.getContentPosition().coerceIn(0L..max(0L, duration))
                } else {
                    playbackState = buildPlaybackState(player.playWhenReady, player.playbackState)
                    duration = player.duration.coerceAtLeast(-1)
                    position = player.currentPosition.coerceIn(0L..max(0L, duration))
                }
                // The flag is cleared before super.update(), so calls made during it are not
                // suppressed, and it is also cleared on failure so a single error doesn't block
                // every later update.
                updating = false
                super.update()
            } catch (ex: Throwable) {
                updating = false
                event = (SxVideoPlayerEvent(PlaybackState.ERROR(ex), position, duration, mediaUrl))
            }
        }.asUnit()
    }
}
