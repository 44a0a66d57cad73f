/*
 * Drives the inherited player for one video article at a time. A stream URL is chosen from the
 * article, the network quality and the device, then combined with optional WebVTT subtitles and
 * prepared, resuming at a saved position when one exists. A PlayerListener registered at
 * construction keeps a PlaybackReporter in step with buffering, play/pause, seeks, end and errors,
 * and rebases the played-time counter. saveState and restoreState carry the resume position, start
 * type and article through a Bundle, and restoreState reloads the article at once.
 */
package de.eldelio.ntv.main.video

import android.net.Uri
import android.os.Bundle
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.util.MimeTypes
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.ContentTypeEnum
import de.eldelio.ntv.data.content.VideoArticle
import de.eldelio.ntv.data.content.VideoLiveArticle
import de.eldelio.ntv.integration.QualityOfService
import de.eldelio.ntv.mediareporting.PlaybackReporter
import device.DeviceUtil
import de.eldelio.ntv.integration.QualityOfServiceMonitor as NetworkQualityMonitor
import reporting.LiveOffsetProvider
import de.eldelio.robotarms.util.StringUtils
import de.eldelio.ntv.main.media.PlayerError as PlaybackErrors
import videoplayer.VideoPlayerManager

class NtvVideoPlayerManager(private val application: NtvApplication) : VideoPlayerManager(application) {

    /**
     * Together with resumePositionMs this decides how media is loaded: 0 and 0 means start from
     * the default position, any other pair is passed to seekTo first.
     */
    private var resumeWindowIndex = 0
    private var resumePositionMs: Long = 0L
    private var currentArticle: VideoArticle? = null
    private var reporter: PlaybackReporter? = null
    private var contentPositionMs: Long = 0
    private var startType: PlaybackReporter.StartType = PlaybackReporter.StartType.NORMAL
    private var reportPaused: Boolean = false

    /**
     * playbackTimeMs is playedOffsetMs plus the wall-clock time since startedAtMillis; both are
     * rebased together whenever playback starts, reporting starts or the position jumps.
     */
    private var playedOffsetMs: Long = 0L
    private var startedAtMillis: Long = System.currentTimeMillis()

    /**
     * Reflects playWhenReady, the request to play, not whether frames are actually running; use
     * isPlayingNow for that.
     */
    val isPlayerPlayable: Boolean
        get() = player.playWhenReady

    init {
        player.addListener(PlayerListener())
    }

    private fun createReporter(
        article: VideoArticle,
        url: String,
        startType: PlaybackReporter.StartType,
    ): PlaybackReporter =
        PlaybackReporter(application, article, url, startType, { playbackTimeMs })

    /**
     * Tries the qualities from best to low and takes the first non-null URL; best is only tried on
     * devices that support it. Example: an unsupported device with no high URL gets the medium
     * one.
     */
    private fun selectSourceUrl(article: VideoArticle): String? =
        (if (DeviceUtil.supportsBestQualityVideo(application)) article.getBestQualityVideoUrl() else null)
            ?: article.getHighQualityVideoUrl()
            ?: article.getMediumQualityVideoUrl()
            ?: article.getLowQualityVideoUrl()

    /**
     * A non-empty override URL always wins. Otherwise FAST takes the fallback chain, SLOW only the
     * low URL (no fallback), OFFLINE none, and any other quality the medium URL. With slow-network
     * mode ignored and no override, or with a null article, the result is null.
     */
    private fun resolveMediaUrl(article: VideoArticle?): String? {
        var mediaUrl: String? = null
        if (article != null) {
            mediaUrl = article.getOverrideVideoUrl()?.takeIf { it.isNotEmpty() }
            if (mediaUrl == null && !application.isIgnoreSlowNetworkMode) {
                when (NetworkQualityMonitor.getInstance().getQualityOfService()) {
                    QualityOfService.FAST -> mediaUrl = selectSourceUrl(article)
                    QualityOfService.SLOW -> mediaUrl = article.getLowQualityVideoUrl()
                    QualityOfService.OFFLINE -> Unit
                    else -> mediaUrl = article.getMediumQualityVideoUrl()
                }
            }
        }
        return mediaUrl
    }

    private val VideoArticle.isLiveStream: Boolean
        get() = this is VideoLiveArticle ||
                this.getContentType() == ContentTypeEnum.STREAM_VIDEO

    val isReportPaused: Boolean
        get() = reportPaused

    /**
     * Example: rebased at position 30,000 ms and read 5,000 ms of wall time later, this yields
     * 35,000 ms.
     */
    val playbackTimeMs: Long
        get() = System.currentTimeMillis() - startedAtMillis + playedOffsetMs

    val playerDuration: Long
        get() = player.duration

    val isPlayingNow: Boolean
        get() = player.isPlaying

    val playerReporter: PlaybackReporter?
        get() = reporter

    fun restoreState(inState: Bundle) {
        this.resumeWindowIndex = inState.getInt("ResumeWindow.NtvVideoPlayerManager", 0)
        this.resumePositionMs = inState.getLong("ResumePosition.NtvVideoPlayerManager", 0L)

        // A missing entry falls back to NORMAL start.
        val st = inState.getSerializable("StartType.NtvVideoPlayerManager") as PlaybackReporter.StartType?
        this.startType = st ?: PlaybackReporter.StartType.NORMAL

        val article = inState.getSerializable("VideoArticle.NtvVideoPlayerManager") as VideoArticle?
        this.currentArticle = article
        // loadArticle consumes the resume pair just restored above and then resets it, so this
        // assignment order matters.
        article?.let { loadArticle(it, startType) }
    }

    fun saveState(outState: Bundle) {
        // Reads the player position first so the Bundle gets the current position, not an older
        // snapshot.
        savePlaybackPosition()

        outState.putInt("ResumeWindow.NtvVideoPlayerManager", resumeWindowIndex)
        outState.putLong("ResumePosition.NtvVideoPlayerManager", resumePositionMs)
        outState.putSerializable("StartType.NtvVideoPlayerManager", startType)
        currentArticle?.let { outState.putSerializable("VideoArticle.NtvVideoPlayerManager", it) }
    }

    /**
     * Reloads currentArticle without creating a new reporter and returns false when no URL can be
     * resolved. The resume pair is used but, unlike loadArticle, not reset afterwards.
     */
    fun restorePlayback(): Boolean {
        val sourceUrl = resolveMediaUrl(currentArticle)
        if (StringUtils.hasText(sourceUrl)) {
            var mediaSource: MediaSource = buildMediaSource(sourceUrl!!)
            // currentArticle is non-null past the hasText check, because resolveMediaUrl returns
            // null for a null article.
            val currentArticle = currentArticle
            if (StringUtils.hasText(currentArticle!!.getSubtitleUrl())) {
                val subtitleSource = SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(
                        MediaItem.Subtitle(Uri.parse(this.currentArticle!!.getSubtitleUrl()), MimeTypes.TEXT_VTT, null),
                        C.TIME_UNSET
                    )
                mediaSource = MergingMediaSource(mediaSource, subtitleSource)
            }
            // seekTo runs before setMediaSource with resetPosition false so the new source starts
            // at the sought position; true would discard it for the default position.
            if (resumeWindowIndex != 0 || resumePositionMs != 0L) {
                player.seekTo(resumeWindowIndex, resumePositionMs)
                player.setMediaSource(mediaSource, false)
            } else {
                player.setMediaSource(mediaSource, true)
            }
            player.prepare()
            return true
        }
        return false
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        player.playWhenReady = playWhenReady
    }

    fun setReportPaused(reportPaused: Boolean) {
        this.reportPaused = reportPaused
    }

    /**
     * currentArticle is replaced even when no URL resolves; in that case nothing is loaded and the
     * previous reporter stays in place.
     */
    fun loadArticle(newArticle: VideoArticle, startType: PlaybackReporter.StartType) {
        currentArticle = newArticle
        val sourceUrl = resolveMediaUrl(newArticle)
        if (sourceUrl != null) {
            reporter = createReporter(newArticle, sourceUrl, startType)
            if (newArticle.isLiveStream) {
                // For live streams the reporter's offset is the content position last captured in
                // onTimelineChanged.
                reporter?.setLiveOffsetProvider(object : LiveOffsetProvider {
                    override fun getLiveOffset(): Long = contentPositionMs
                })
            }
            var mediaSource = buildMediaSource(sourceUrl)
            if (!newArticle.getSubtitleUrl().isNullOrBlank()) {
                val subtitleSource = SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(
                        MediaItem.Subtitle(Uri.parse(newArticle.getSubtitleUrl()), MimeTypes.TEXT_VTT, null),
                        C.TIME_UNSET
                    )
                mediaSource = MergingMediaSource(mediaSource, subtitleSource)
            }
            if (resumeWindowIndex != 0 || resumePositionMs != 0L) {
                player.seekTo(resumeWindowIndex, resumePositionMs)
                player.setMediaSource(mediaSource, false)
                player.prepare()
                // Clears the pair so a later load starts fresh; C.TIME_UNSET is non-zero, so the
                // next load still seeks, to the default position of item 0.
                resetResumePosition()
            } else {
                player.setMediaSource(mediaSource, true)
                player.prepare()
            }
        }
    }

    fun setTextTracksEnabled(enable: Boolean) {
        // Returns silently before tracks have been mapped, so calling it before preparation has no
        // effect.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
        for (i in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups = mappedTrackInfo.getTrackGroups(i)
            if (trackGroups.length != 0 && player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                // Each call builds on the current parameters, so the change accumulates across
                // several text renderers.
                trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(i, !enable))
            }
        }
    }

    /**
     * Stops the player and ends the report; the resume position is left untouched.
     */
    fun stopPlayback() {
        player.stop()
        reporter?.stopReporting()
    }

    fun savePlaybackPosition() {
        resumeWindowIndex = player.currentMediaItemIndex
        resumePositionMs = player.currentPosition
    }

    fun resetResumePosition() {
        resumeWindowIndex = 0
        resumePositionMs = C.TIME_UNSET
    }

    /**
     * Registered once in init; its callbacks translate player events into reporter calls and keep
     * the time counter and resume pair current.
     */
    inner class PlayerListener : Player.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // Snapshots the content position on each timeline change; the live offset provider
            // reads this value.
            contentPositionMs = player.contentPosition
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // A seek or other jump rebases the counter at the new position, so playbackTimeMs
            // continues from there.
            startedAtMillis = System.currentTimeMillis()
            playedOffsetMs = newPosition.positionMs
            reporter?.updatePosition(player.duration, newPosition.positionMs)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    // Buffering only pauses reporting; it restarts through updateReportingState
                    // once the player is ready again.
                    reporter?.pauseReporting()
                }

                Player.STATE_READY -> {
                    this.updateReportingState()
                }

                Player.STATE_ENDED -> {
                    // At the end reporting stops and the next load starts from the default
                    // position.
                    reporter?.stopReporting()
                    resetResumePosition()
                }
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // End-of-item changes are skipped here; the STATE_ENDED branch handles that case.
            if (reason != Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) {
                updateReportingState()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Only the start of playback rebases the counter; stopping leaves it as is.
            if (isPlaying) {
                startedAtMillis = System.currentTimeMillis()
                playedOffsetMs = player.currentPosition
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            val isBehindLiveWindowError = PlaybackErrors.isBehindLiveWindow(error)
            // Behind-live-window and connection errors both drop the saved position, so the next
            // load starts at the default position rather than the failed one.
            if (isBehindLiveWindowError) {
                resumeWindowIndex = 0
                resumePositionMs = C.TIME_UNSET
            } else {
                val isConnectionError = PlaybackErrors.isConnectionError(error)
                if (isConnectionError) {
                    resumeWindowIndex = 0
                    resumePositionMs = C.TIME_UNSET
                } else {
                    reporter?.pauseReporting()
                    resumeWindowIndex = player.currentMediaItemIndex
                    // Other errors keep the current item and position, clamped to at least 0, or
                    // C.TIME_UNSET when the item cannot be seeked.
                    resumePositionMs = if (player.isCurrentMediaItemSeekable) maxOf(player.currentPosition, 0L) else C.TIME_UNSET
                }
            }
        }

        fun updateReportingState() {
            // Reports only when the player is ready, asked to play and not paused via
            // setReportPaused; any other combination pauses reporting and saves the position for a
            // later resume.
            if (player.getPlaybackState() == Player.STATE_READY && isPlayerPlayable && !isReportPaused) {
                startedAtMillis = System.currentTimeMillis()
                playedOffsetMs = player.currentPosition
                reporter?.startReporting(
                    player.duration,
                    player.currentPosition
                )
            } else {
                reporter?.pauseReporting()
                resumeWindowIndex = player.currentMediaItemIndex
                resumePositionMs = if (player.isCurrentMediaItemSeekable) {
                    maxOf(player.currentPosition, 0L)
                } else {
                    C.TIME_UNSET
                }
            }
        }
    }
}
