/*
 * Tracks an ExoPlayer and its media session to publish, as flows, which audio article is playing,
 * that article's chapter table and the current and next chapter. Player callbacks call
 * updatePlayerState, which stores a RecentTransportEvent snapshot and the current media item
 * index. The chapter flows are derived from those two values and the incoming article array. While
 * its coroutine scope is alive, the model registers itself in the repository's
 * connectedServiceModelStateFlow. It also schedules a state refresh for when the next chapter
 * boundary should be reached. Commands go through the media session's transport controls, except
 * seekPosition, which calls the player directly.
 */
package de.syvovio.audio.newsbites

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.main.audionews.AudioPlaybackService

import android.support.v4.media.session.MediaControllerCompat

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import logging.Logger

import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

internal class NewsBitesServiceModel(
    private val audioPlaybackService: AudioPlaybackService,
    articlesStateFlow: StateFlow<Array<AudioArticle>>,
    private val mediaSessionConnectorAccessor: () -> MediaSessionConnector?,
    override val coroutineContext: CoroutineContext,
    private val newsBitesRepository: NewsBitesRepository = AppFrameAccess.get(audioPlaybackService).newsBitesRepository,
) : CoroutineScope {
    companion object {
        private val TAG = NewsBitesServiceModel::class.java.simpleName
        private fun log(msg: String) = Logger.log(TAG, msg)
    }

    /**
     * Looked up again on every access; if the accessor throws or any link in the chain is null,
     * the result is null and the calling command does nothing.
     */
    private val transportControls: MediaControllerCompat.TransportControls?
        get() = runCatching { mediaSessionConnectorAccessor.invoke() }.getOrNull()
            ?.mediaSession
            ?.controller
            ?.transportControls

    private val isPlayerActiveMutableStateFlow = MutableStateFlow(false)
    val isPlayerActiveStateFlow: StateFlow<Boolean> = isPlayerActiveMutableStateFlow

    private val currentIndexStateFlow = MutableStateFlow<Int?>(null)

    /**
     * Emits null while the player is idle, while no index is known, or when the index is outside
     * the article array.
     */
    internal val currentArticleFlow = combine(
        isPlayerActiveStateFlow,
        articlesStateFlow,
        currentIndexStateFlow
    ) { isPlayerActive, articles, currentIdx ->
        currentIdx?.let { articles.getOrNull(it) }.takeIf { isPlayerActive }
    }

    /**
     * The listener is moved from the old player to the new one, so a replaced player can no longer
     * write state; assigning null only detaches it.
     */
    var player: ExoPlayer? = null
        set(value) {
            field?.removeListener(playerListener)
            field = value
            value?.addListener(playerListener)
        }

    fun pause() {
        transportControls?.pause()
    }

    fun play() {
        // If the repository reports the media session is already occupied, playback resumes
        // through the session; otherwise playback of the latest news bites article starts, and the
        // call returns when there is none.
        if (newsBitesRepository.isOccupyingMediaSessionFlow.value) {
            transportControls?.play()
        } else {
            val openedArticle = newsBitesRepository.latestNewsBitesArticleFlow.value
            @Suppress("UNCHECKED_CAST")
            audioPlaybackService.startPlayback(null, (openedArticle ?: return) as AudioArticle)
            audioPlaybackService.playAudio(false)
        }
    }

    fun seekPosition(timecode: Long) {
        player?.seekTo(timecode)
    }

    fun skip() {
        // Does nothing on the last chapter or out of play; reading .value works without collectors
        // because nextChapterFlow is shared eagerly.
        val nextChapter = nextChapterFlow.value ?: return
        transportControls?.seekTo(nextChapter.first)
    }

    fun stop() {
        transportControls?.stop()
    }

    /////////////////////////////////////////////////////////////////////////////
    // TRANSPORT EVENT CHAPTER TOC STUFF
    /////////////////////////////////////////////////////////////////////////////
    private val recentTransportEventMutableStateFlow: MutableStateFlow<RecentTransportEvent>
    val recentTransportEventStateFlow: StateFlow<RecentTransportEvent>

    /**
     * Position in the chapter list, or null for out-of-play
     */
    val currentChapterIndexFlow: StateFlow<Int?>
    val currentChapterFlow: Flow<Pair<Long, Article>?>
    private val nextChapterFlow: StateFlow<Pair<Long, Article>?>

    val chaptersFlow: Flow<List<Pair<Long, Article>>?>
    val hasNextChapterFlow: Flow<Boolean>

    init {
        recentTransportEventMutableStateFlow = MutableStateFlow(RecentTransportEvent())
        recentTransportEventStateFlow = recentTransportEventMutableStateFlow

        // Each media relation contributes its first article paired with the first chapter timecode
        // that is not null; relations lacking either are dropped. After sorting, the earliest
        // timecode is forced to 0, so timecodes 5000 and 60000 become 0 and 60000.
        chaptersFlow = currentArticleFlow.map { article ->
            article?.mediaRelations?.mapNotNull {
                val content = it.articles.firstOrNull() ?: return@mapNotNull null
                it.chapters.firstOrNull { it.timecode != null }?.timecode?.toLong()?.let { it to content }
            }?.sortedBy { it.first }?.let { chapters ->
                // the first chapter always starts at the beginning of the media
                val firstChapter = chapters.firstOrNull()
                if (firstChapter != null && firstChapter.first > 0) {
                    chapters.toMutableList().also { it[0] = 0L to firstChapter.second }
                } else {
                    chapters
                }
            }
        }

        // Picks the last chapter starting at or before the reported position: with chapters at 0,
        // 60000 and 120000 and a position of 75000, the index is 1; indexOfLast's -1 for no match
        // becomes null.
        currentChapterIndexFlow = recentTransportEventStateFlow.combine(chaptersFlow) { recentTransportEvent, chapters ->
            chapters?.indexOfLast { (timecode, _) -> timecode <= recentTransportEvent.reportedAtMediaMillis }?.takeIf { it >= 0 }
        }.log("currentChapterIndex").stateIn(this, SharingStarted.WhileSubscribed(), null)

        currentChapterFlow = currentChapterIndexFlow.combine(chaptersFlow) { idx, chapters ->
            if (idx == null) return@combine null
            chapters?.getOrNull(idx)
        }.log("currentChapter")

        // Null on the last chapter, because getOrNull(idx + 1) runs past the list.
        nextChapterFlow = combine(currentChapterIndexFlow, chaptersFlow) { idx, chapters ->
            if (idx == null) return@combine null
            chapters?.getOrNull(idx + 1)
        }.log("nextChapter").stateIn(this, SharingStarted.Eagerly, null)

        hasNextChapterFlow = nextChapterFlow.map { it != null }

        val connectedServiceModelStateFlow = newsBitesRepository.connectedServiceModelStateFlow
        // The coroutine below clears the registration only if it still points to this instance, so
        // a newer model that registered later is not cleared when this scope is cancelled.
        connectedServiceModelStateFlow.value = this
        launch {
            try {
                awaitCancellation()
            } finally {
                connectedServiceModelStateFlow.compareAndSet(this@NewsBitesServiceModel, null)
            }
        }

        launch {
            // Converts the media distance to the next chapter into delay time: next chapter at
            // 60000, position 45000 and speed 1.5 give 10000 ms. No value is produced when the
            // event does not report playing, when there is no next chapter, or when the result is
            // not positive.
            combine(nextChapterFlow, recentTransportEventStateFlow) { nextChapter, recentEvent ->
                recentEvent.takeIf { it.isPlaying } ?: return@combine null
                val activeChapter = nextChapter ?: return@combine null
                ((activeChapter.first - recentEvent.reportedAtMediaMillis) / recentEvent.playbackSpeed).toLong().takeIf { it > 0 }
            }.log("expectedChapterChangeTime").collectLatest { expectedChapterChangeTime ->
                expectedChapterChangeTime ?: return@collectLatest
                log("Scheduling update: $expectedChapterChangeTime")
                delay(expectedChapterChangeTime)
                player?.also(::updatePlayerState)
            }
        }
    }

    private fun updatePlayerState(player: Player) {
        val reportedAtMediaMillis: Long = player.currentPosition
        // C.TIME_UNSET is stored as null rather than as a duration.
        val mediaDurationMillis = player.duration
            .takeIf { it != C.TIME_UNSET }
        val playbackSpeed: Float = when {
            player.isPlaying -> player.playbackParameters.speed
            else -> 0f
        }
        recentTransportEventMutableStateFlow.value = RecentTransportEvent(
            reportedAtMediaMillis = reportedAtMediaMillis,
            mediaDurationMillis = mediaDurationMillis,
            playbackSpeed = playbackSpeed,
        )
        // The media item index is read only when the timeline command is available; otherwise the
        // previous index is kept.
        if (player.isCommandAvailable(Player.COMMAND_GET_TIMELINE)) {
            currentIndexStateFlow.value = player.currentMediaItemIndex
        }

        log("Player state updated.")
    }

    private val playerListener = object : Player.Listener {
        // Every batch of player events refreshes the whole snapshot instead of handling individual
        // event types.
        override fun onEvents(player: Player, events: Player.Events) {
            log("onEvents events=$events")
            updatePlayerState(player)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            log("onPlaybackStateChanged playbackState=$playbackState")
            // Any state other than STATE_IDLE counts as active; in idle, currentArticleFlow emits
            // null, and that empties the chapter flows too.
            isPlayerActiveMutableStateFlow.value = playbackState != Player.STATE_IDLE
        }

        // Only logs; position changes reach the model through onEvents.
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            log("onPositionDiscontinuity")
        }
    }
}
