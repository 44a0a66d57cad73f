/*
 * Drives audio news playback through an ExoPlayer instance and exposes it to a MediaSessionCompat,
 * so in-app controls and media session clients steer the same player. Each time AudioQueueManager
 * delivers a feed, a new ExoQueueWrapper is built, its concatenated source is loaded into the
 * player, and mediaSessionConnector gets a fresh navigator, callback and dispatcher. Player events
 * come back through one listener. It updates the playback state, forwards index changes and errors
 * to callback, and drives a PlaybackReporter that is swapped per article. The reporter and
 * lastIndex fields are shared by that listener, playArticle and the details-loaded hook.
 */
package de.eldelio.ntv.main.audionews

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.util.Pair
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.help.mentor.Feature
import de.eldelio.ntv.help.mentor.MentorManager
import de.eldelio.ntv.mediareporting.PlaybackReporter
import exo.ExoPlayerHolder
import exo.PlaybackErrors
import res.R
import tracking.AndroidAutoTracking
import de.eldelio.robotarms.util.StringUtils as StringUtil
import y3.a_2

/**
 * PlaybackBase receives the prerollManager and the service's AudioManager; callback, used
 * throughout, is inherited from it.
 */
class ExoPlayerPlayback(
    service: AudioPlaybackService,
    androidAutoTracking: AndroidAutoTracking,
    prerollManager: PrerollManager,
    private val mediaSession: MediaSessionCompat,
    private val audioQueueManager: AudioQueueManager
) : PlaybackBase(prerollManager, service.getSystemService(Context.AUDIO_SERVICE) as AudioManager) {
    private val playerHolder: ExoPlayerHolder
    private val player: SimpleExoPlayer
    private val mediaSessionConnector: a_2
    private val autoPlayTracker: AutoPlayTracker

    /**
     * Set only by the queue listener in init, so playArticle, the media session callbacks and
     * QueueLoadedListener need a feed to have loaded first; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var exoQueueWrapper: ExoQueueWrapper
    /**
     * Null until the first article starts. replaceReporter is the only place it changes, so the
     * old reporter always gets reportStop before being dropped.
     */
    private var reporter: PlaybackReporter? = null
    /**
     * Last queue index seen; -1 means none yet, so the first reason 1 discontinuity at any index
     * counts as a skip.
     */
    private var lastIndex = -1

    init {
        autoPlayTracker = AutoPlayTracker(androidAutoTracking)
        playerHolder = ExoPlayerHolder(service)
        player = playerHolder.exoPlayer.apply {
            a1(2)

            U0(true)
            T0(w3.d_2.b_2().c(1).b(1).a(), true)

            // One listener handles all player events and reads reporter and lastIndex at event
            // time, so a reporter swapped in later still receives them.
            K(object : Player.EventListener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    // While player.g() is true neither play nor pause is reported, so only changes
                    // seen while that check is false reach the reporter.
                    when {
                        player.g() -> {
                            // ignore
                        }
                        isPlaying -> reporter?.reportPlay(player.duration, player.f())
                        else -> reporter?.reportPause()
                    }
                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // Every state change is mapped and pushed to updatePlaybackState before any
                    // end-of-track work runs.
                    this@ExoPlayerPlayback.updatePlaybackState(PlaybackStates.toPlaybackState(playWhenReady, playbackState))

                    if (playbackState == Player.STATE_ENDED) {
                        // The completion callback runs before the reporter is stopped; the stopped
                        // reporter stays in place until replaceReporter swaps it.
                        callback?.onCompletion()
                        reporter?.reportStop()
                    }
                }

                override fun onSeekProcessed() {
                    reporter?.reportSeek(player.duration, player.f())
                }

                override fun onPositionDiscontinuity(reason: Int) {
                    val index = playerHolder.exoPlayer.p()
                    callback?.onCurrentIndexChanged(index)
                    // With lastIndex 3, a reason 1 event at index 3 is not a skip, but one at
                    // index 4 is; lastIndex is updated either way.
                    val skipped = reason == 1 && index != lastIndex
                    lastIndex = index

                    // Reason 0 is tracked as auto play; reason 2, and reason 1 when it moves to
                    // another item, as not. Other reasons only update the index and keep the
                    // current reporter.
                    if (reason == 0 || reason == 2 || skipped) {
                        // A null current article leaves the old reporter active and records no
                        // auto play.
                        val article = audioQueueManager.getCurrentArticle()
                        if (article != null) {
                            autoPlayTracker.trackPlay(article, reason == 0)
                            replaceReporter(
                                AudioReporterFactory.create(article, PlaybackReporter.StartType.SKIPPED_TO)
                            )
                        }
                    }
                }

                // Forbidden errors only show a message; not-found and all other errors are also
                // sent to Crashlytics, matching mapPlaybackError below.
                override fun onPlayerError(error: ExoPlaybackException) {
                    when {
                        PlaybackErrors.isForbidden(error) -> callback?.onError(service.getString(R.string.audio_error_forbidden))
                        PlaybackErrors.isNotFound(error) -> {
                            FirebaseCrashlytics.getInstance().recordException(error)
                            callback?.onError(service.getString(R.string.audio_error_not_found))
                        }
                        else -> {
                            FirebaseCrashlytics.getInstance().recordException(error)
                            callback?.onError(service.getString(R.string.audio_error_unknown))
                        }
                    }
                }
            })
        }

        // The connector gets the session, the player and an error mapper here; the remaining parts
        // wait for a feed because they depend on the queue.
        mediaSessionConnector = a_2(mediaSession)
        mediaSessionConnector.N(player)
        mediaSessionConnector.L { error -> mapPlaybackError(service, error) }

        // Runs for every loaded feed, so each reload replaces the wrapper, navigator, callback and
        // dispatcher and resets the player's source.
        audioQueueManager.addQueueListener { feed ->
            exoQueueWrapper = ExoQueueWrapper(playerHolder, feed, this::onAudioArticleDetailsLoaded)
            mediaSessionConnector.O(exoQueueWrapper.createQueueNavigator(mediaSession))
            mediaSessionConnector.M(MediaSessionCallback())
            mediaSessionConnector.K(775L)
            mediaSessionConnector.J(SeekControlDispatcher())
            player.P0(exoQueueWrapper.concatenatedMediaSource)
        }
    }

    /**
     * A null article, or one whose media id is not in the flat queue, only activates the session
     * and resumes playback, without seeking or creating a reporter.
     */
    override fun playArticle(article: AudioArticle?, fromAutoPlay: Boolean) {
        mediaSession.isActive = true

        if (article != null) {
            MentorManager.getInstance().onFeatureUsed(Feature.AUDIO_NEWS)

            // Matches on media id and takes the first hit; -1 becomes null through takeIf.
            val idx = exoQueueWrapper.audioFeed.flatQueue.indexOfFirst { it.description?.mediaId == article.getMediaId() }.takeIf { it >= 0 }
            if (idx != null) {
                // lastIndex is set before the jump, so a following reason 1 discontinuity at this
                // same index does not count as a skip and does not replace the reporter made here.
                lastIndex = idx
                player.Y(idx)
                autoPlayTracker.trackPlay(article, fromAutoPlay)
                audioQueueManager.getCurrentArticle()
                // The start type records whether this play came from auto play.
                replaceReporter(
                    AudioReporterFactory.create(
                        article,
                        if (fromAutoPlay) PlaybackReporter.StartType.PLAYLIST else PlaybackReporter.StartType.NORMAL
                    )
                )
            }
        }

        // Runs in every case, so the call also serves as a plain resume.
        player.setPlayWhenReady(true)
    }

    override fun getPosition(): Int {
        return player.currentPosition.toInt()
    }

    override fun stop(seamless: Boolean) {
        // The reporter is stopped only when seamless is true; otherwise it stays set and
        // unstopped.
        player.Z()

        if (seamless) {
            reporter?.reportStop()
        }
    }

    override fun isBuffering(): Boolean {
        return player.g()
    }

    override fun getDuration(): Int {
        return player.duration.toInt()
    }

    /**
     * True once playArticle or a dispatcher call has activated the session; nothing in this class
     * deactivates it.
     */
    override fun isConnected(): Boolean {
        return mediaSession.isActive
    }

    /**
     * Reports the play request rather than actual output, so it stays true while the player is
     * still getting ready.
     */
    override fun isPlaying(): Boolean {
        return player.playWhenReady
    }

    override fun pause() {
        player.setPlayWhenReady(false)
    }

    fun getAudioQueueManager(): AudioQueueManager {
        return audioQueueManager
    }

    protected fun getReporter(): PlaybackReporter? {
        return reporter
    }

    override fun seekTo(position: Int) {
        player.seekTo(position.toLong())
    }

    /**
     * Stopping the previous reporter first closes each playback report before the next one opens;
     * passing null just stops the current one.
     */
    protected fun replaceReporter(m: PlaybackReporter?) {
        reporter?.reportStop()
        reporter = m
    }

    /**
     * Passed to each ExoQueueWrapper as a callback. It creates a reporter only when none exists
     * and the given article is still the current one.
     */
    private fun onAudioArticleDetailsLoaded(article: AudioArticle) {
        when {
            reporter != null -> { /* noop */ }
            article != audioQueueManager.getCurrentArticle() -> { /* noop */ }
            else -> {
                var d = AudioReporterFactory.create(article, PlaybackReporter.StartType.NORMAL)

                when {
                    d == null -> d = null
                    // If playback is already running, play is reported on the new reporter at
                    // once, because the listener would not report it until the next change.
                    !player.g() && player.isPlaying -> {
                        d.reportPlay(player.duration, player.f())
                    }
                }
                replaceReporter(d)
            }
        }
    }

    private inner class MediaSessionCallback : a_2.i_2 {
        /**
         * Pauses, then waits for the queue: the one-shot QueueLoadedListener loads the source and
         * optionally plays once a feed arrives.
         */
        override fun g(playWhenReady: Boolean) {
            player.setPlayWhenReady(false)
            audioQueueManager.addQueueListener(QueueLoadedListener(this@ExoPlayerPlayback, playWhenReady))
        }

        override fun t(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
            // The media id is selected first, so getCurrentArticle returns the chosen article; the
            // source is reloaded before playing.
            audioQueueManager.setCurrentMediaId(mediaId)
            player.setPlayWhenReady(false)
            player.P0(exoQueueWrapper.concatenatedMediaSource)
            if (playWhenReady) {
                this@ExoPlayerPlayback.playArticle(audioQueueManager.getCurrentArticle(), false)
            }
        }

        override fun j(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
            throw NotImplementedError("An operation is not implemented: Not yet implemented")
        }

        override fun o(
            player: Player, controlDispatcher: ControlDispatcher,
            command: String, extras: Bundle?, cb: android.os.ResultReceiver?
        ): Boolean {
            return false
        }

        override fun h(): Long {
            return 117760L
        }

        /**
         * A first pass picks the first item whose title, subtitle or description holds the whole
         * query. The keyword scoring below runs only when no item matches.
         */
        override fun c(query: String, playWhenReady: Boolean, extras: Bundle?) {
            val feed = audioQueueManager.getAudioFeed() ?: return

            feed.flatQueue.firstOrNull { q ->
                q.description.title?.contains(query, ignoreCase = true) == true ||
                        q.description.subtitle?.contains(query, ignoreCase = true) == true ||
                        q.description.description?.contains(query, ignoreCase = true) == true
            }?.let {
                audioQueueManager.setCurrentIndex(feed.flatQueue.indexOf(it))
                player.setPlayWhenReady(false)
                player.P0(exoQueueWrapper.concatenatedMediaSource)
                if (playWhenReady) this@ExoPlayerPlayback.playArticle(audioQueueManager.getCurrentArticle(), false)
                return
            }

            // score items by keyword hits, earlier keywords and title hits weigh more
            val matches = HashMap<MediaSessionCompat.QueueItem, Int>()
            // With query "a b", a title hit on "a" adds 8, a subtitle hit 7 and a description hit
            // 6; for "b" the values are 7, 6 and 5. Each item scores at most one field per word,
            // preferring the title. rank stops at 1, so words past the eighth add 1 each.
            var rank = 8
            StringUtil.split(query, ' ').forEach { word ->
                feed.flatQueue.forEach { item ->
                    if (item.description.title?.contains(word, ignoreCase = true) == true) {
                        matches[item] = (matches[item] ?: 0) + rank
                    } else if (item.description?.subtitle?.contains(word, ignoreCase = true) == true) {
                        matches[item] = (matches[item] ?: 0) + kotlin.math.max(1, rank - 1)
                    } else if (item.description?.description?.contains(word, ignoreCase = true) == true) {
                        matches[item] = (matches[item] ?: 0) + kotlin.math.max(1, rank - 2)
                    }
                }
                if (rank > 1) {
                    rank--
                }
            }

            // On a tie the winner is whichever top entry the HashMap iteration meets first, which
            // is not a defined order; with no hits, playback is left unchanged.
            matches.maxByOrNull { it.value }?.key?.let {
                audioQueueManager.setCurrentIndex(feed.flatQueue.indexOf(it))
                player.setPlayWhenReady(false)
                player.P0(exoQueueWrapper.concatenatedMediaSource)
                if (playWhenReady) this@ExoPlayerPlayback.playArticle(audioQueueManager.getCurrentArticle(), false)
            }
        }

        private inner class QueueLoadedListener(
            private val playback: ExoPlayerPlayback,
            private val playWhenReady: Boolean
        ) : AudioQueueManager.QueueListener {
            /**
             * A null feed keeps the listener registered for the next load; the first non-null feed
             * loads the source, optionally plays, and removes the listener.
             */
            override fun onQueueLoaded(m: AudioFeed?) {
                if (m != null) {
                    playback.player.P0(playback.exoQueueWrapper.concatenatedMediaSource)
                    if (playWhenReady) {
                        playback.playArticle(playback.audioQueueManager.getCurrentArticle(), false)
                    }
                    playback.audioQueueManager.removeQueueListener(this)
                }
            }
        }
    }

    private inner class SeekControlDispatcher : ControlDispatcher {
        /**
         * Rewinds 10 seconds, clamped at 0: from 4000 ms it seeks to 0 and returns true, while
         * from 0 it returns false.
         */
        override fun a(player: Player): Boolean {
            val oldPosition = player.currentPosition
            player.seekTo(kotlin.math.max(oldPosition - 10_000, 0L))
            return oldPosition > 0
        }

        /**
         * Any jump to a window and position also activates the session.
         */
        override fun b(player: Player, windowIndex: Int, positionMs: Long): Boolean {
            player.F(windowIndex, positionMs)
            mediaSession.isActive = true
            return true
        }

        /**
         * Shuffle and repeat requests are declined by returning false.
         */
        override fun c(player: Player, shuffleModeEnabled: Boolean): Boolean {
            return false
        }

        override fun d(player: Player, repeatMode: Int): Boolean {
            return false
        }

        override fun e(player: Player, value: Boolean): Boolean {
            player.e(value)
            return true
        }

        /**
         * Skips ahead 10 seconds, clamped at the duration: with a duration of 60000 ms and a
         * position of 55000 ms it seeks to 60000 and returns true; at 60000 it returns false.
         */
        override fun f(player: Player): Boolean {
            val oldPosition = player.currentPosition
            player.seekTo(kotlin.math.min(oldPosition + 10_000, player.duration))
            return oldPosition < player.duration
        }

        override fun g(): Boolean {
            return false
        }

        override fun h(player: Player): Boolean {
            // Moves only when a previous item exists and returns whether it moved; i does the same
            // in the forward direction.
            val previous = player.hasPrevious()
            if (previous) player.previous()
            return previous
        }

        override fun i(player: Player): Boolean {
            val next = player.hasNext()
            if (next) player.next()
            return next
        }

        override fun j(): Boolean {
            return false
        }

        /**
         * Always applies the request and reports success; pausing never deactivates the session.
         */
        override fun k(player: Player, playWhenReady: Boolean): Boolean {
            player.setPlayWhenReady(playWhenReady)

            // activate the media session when playback is requested
            if (playWhenReady) {
                mediaSession.isActive = true
            }
            return true
        }
    }

    companion object {
        /**
         * Builds the code and message pair given to the connector: 403, 404 and 400 for the known
         * cases, otherwise the error's type as the code. Every case except forbidden is recorded
         * to Crashlytics.
         */
        private fun mapPlaybackError(service: AudioPlaybackService, error: ExoPlaybackException): Pair<Int, String> {
            return when {
                PlaybackErrors.isForbidden(error) -> Pair(403, service.getString(R.string.audio_error_forbidden))
                PlaybackErrors.isNotFound(error) -> {
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Pair(404, service.getString(R.string.audio_error_not_found))
                }
                PlaybackErrors.isBadRequest(error) -> {
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Pair(400, service.getString(R.string.audio_error_bad_request))
                }
                else -> {
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Pair(error.type, service.getString(R.string.audio_error_unknown))
                }
            }
        }
    }
}
