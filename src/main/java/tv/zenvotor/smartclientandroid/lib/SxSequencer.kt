package tv.zenvotor.smartclientandroid.lib

import android.content.Context
import android.view.View
import android.view.ViewGroup
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.Observable
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.get
import org.koin.core.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.instream.InstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxEventProvider
import tv.zenvotor.smartclientandroid.lib.utils.Constants
import dev.ixbelio.utils.misc.asUnit
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

/**
 * Instream player which support ad slots.
 */
@Suppress("UndocumentedPublicClass", "LargeClass")
class SxSequencer(di: IKoinDi) :
    IKoinDi by di,
    SxEventProvider by di.koin.get() {

    internal val playbackStateObservable = Observable<PlaybackState>(PlaybackState.IDLE)

    internal var playbackState: PlaybackState by playbackStateObservable
        private set

    private val adSlotController: SxAdSlotController by inject()

    private val defScope: DefaultCoroutineScope by inject()

    private val mainScope: MainCoroutineScope by inject()

    private var adSlots = get<List<SxSequencerAdSlot>>().toMutableList()

    private val playerWrapper: SxInstreamVideoPlayerWrapper by inject()

    internal val instreamPlayerDelegate: InstreamPlayerDelegate by inject()

    private val checkJobMutex = Mutex()

    /**
     * As long as the count increases the sequencer and the underlying player are
     * functional.
     */
    internal val checkJobCounterObservable = Observable(0)

    private var checkJobCounter by checkJobCounterObservable

    internal val stateMachine: InstreamStateMachine by inject()

    /**
     * Stays -1 until the first content tick records a duration.
     */
    internal var previousDuration: Long = -1

    internal var previousPosition: Long = 0

    internal var previousDataMutex = Mutex()

    var latestPlaybackState = SxSequencerPlaybackState.NONE
        set(value) {
            // The field is assigned before the event is sent, and playbackState is updated after
            // it.
            field = value
            stateMachine.setEvent(InstreamEvent.PlaybackStateChanged(value))
            playbackState = value.playbackState
        }

    private var checkJob: Job? = null

    var playWhenReady: Boolean = false
        set(value) {
            field = value
            stateMachine.setEvent(InstreamEvent.PlayWhenReadyChanged(value))
        }

    init {
        tv.zenvotor.smartclientandroid.lib.utils.Log.initialize(get<Context>())
        // The wrapper's playWhenReady goes through this property's setter, so every change also
        // reaches the state machine.
        playerWrapper.playWhenReadyControllable.control {
            playWhenReady = it
        }
        playerWrapper.playbackStateObservable.observe {
            latestPlaybackState = it.sequencerPlaybackState
        }
    }

    private fun loadPossibleAdSlot(): Boolean {
        return adSlots.find { adSlot ->
            adSlot.position.match(position, duration)
        }?.let { adSlot ->
            adSlots.remove(adSlot)
            stateMachine.setEvent(InstreamEvent.RequestAdLoading(adSlot))
            true
        } ?: false
    }

    private suspend fun checkAdSlots() {
        // Ticks in any other state, such as while an ad runs, leave slots and seek tracking
        // untouched.
        if (stateMachine.state !in listOf(
                InstreamState.Initializing,
                InstreamState.ShowingContent
            )
        ) {
            return
        }
        processPossibleContentVideoSeek()
        val adSlotShowing = loadPossibleAdSlot()
        // If no slot is due while initializing and the duration is still -1, content loading is
        // requested.
        if (!adSlotShowing &&
            stateMachine.state == InstreamState.Initializing &&
            duration == -1L
        ) {
            stateMachine.setEvent(InstreamEvent.RequestContentLoading)
        }
    }

    private suspend fun processPossibleContentVideoSeek() {
        previousDataMutex.withLock {
            if (stateMachine.state == InstreamState.ShowingContent) {
                // Positions are only compared while the duration is unchanged, so a duration
                // change is never taken for a seek.
                if (duration == previousDuration) {
                    val currentPosition = position
                    // A seek is assumed when the position went backwards, or jumped forward by
                    // more than two check intervals since the previous tick, which is more than
                    // normal playback could cover.
                    if (previousPosition > currentPosition ||
                        previousPosition + Constants.SEQUENCER_CHECK_INTERVAL.millis * 2 < currentPosition
                    ) {
                        processSeekOfContentVideo()
                    }
                }
                instreamPlayerDelegate.keepScreenOn = true
                // Stored after the comparison so the next tick compares against this tick's
                // values.
                previousDuration = duration
                previousPosition = position
            }
        }
    }

    private suspend fun processSeekOfContentVideo() {
        val removedAdSlots = mutableListOf<SxSequencerAdSlot>()
        // Slots that match the position reached by the seek are dropped rather than played; the
        // wrapper then decides the list that remains.
        adSlots.removeAll { adSlot ->
            (adSlot.position.match(position, duration)).also {
                if (it) {
                    removedAdSlots.add(adSlot)
                    Log.d("removing $adSlot after seek")
                }
            }
        }
        Log.i("removed ${removedAdSlots.size} ad slot(s) after seek")
        adSlots = playerWrapper.onContentVideoSought(adSlots, removedAdSlots).toMutableList()
    }

    @Suppress("UndocumentedPublicFunction")
    fun release() {
        instreamPlayerDelegate.release()
        adSlotController.release()
    }

    @Suppress("UndocumentedPublicFunction")
    fun reportPlaybackException(e: Exception) {
        instreamPlayerDelegate.latestError = e
    }

    private val duration: Long
        get() = playerWrapper.duration

    private val position: Long
        get() = playerWrapper.position

    internal var checkJobActive: Boolean
        get() = checkJob != null
        set(value) {
            // The change runs asynchronously under checkJobMutex, so toggles are serialized, and
            // reading checkJobActive right after assigning may still return the old value.
            defScope.launchEx(mutex = checkJobMutex) {
                if (value && !checkJobActive) {
                    // When a slot is due at once, its load is requested and the loop is not
                    // started, so checkJobActive stays false.
                    if (loadPossibleAdSlot()) {
                        return@launchEx
                    }
                    Log.i("enabling checkJob")
                    checkJob = mainScope.launchEx(interval = Constants.SEQUENCER_CHECK_INTERVAL) {
                        checkAdSlots()
                        checkJobCounter++
                    }
                } else if (!value && checkJobActive) {
                    Log.i("disabling checkJob")
                    checkJob?.cancel()
                    checkJob = null
                }
            }.asUnit()
        }

    /**
     * Static class used to create new sequencer instances. Two versions of the <code>[invoke]</code>
     * function are available that differ in the passed player.
     */
    companion object : (
        SxInstreamVideoPlayerWrapper,
        List<SxSequencerAdSlot>,
        SxConfiguration
    ) -> SxSequencer,
        (
            SxInstreamPlayerDelegate,
            View,
            ViewGroup,
            List<SxSequencerAdSlot>,
            SxConfiguration
        ) -> SxSequencer {
        /**
         * Creates a new sequencer instance with the given parameters.
         */
        override operator fun invoke(
            wrapper: SxInstreamVideoPlayerWrapper,
            adSlots: List<SxSequencerAdSlot>,
            config: SxConfiguration
        ): SxSequencer {
            // The sequencer comes from the container built by SxAdSlotController.create, not from
            // this constructor.
            return SxAdSlotController.create(
                InstreamParams(wrapper, config, adSlots)
            ).get()
        }

        /**
         * Creates a new sequencer instance with the given parameters.
         */
        override operator fun invoke(
            playerDelegate: SxInstreamPlayerDelegate,
            surfaceView: View,
            overlayContainer: ViewGroup,
            adSlots: List<SxSequencerAdSlot>,
            config: SxConfiguration
        ): SxSequencer {
            return SxAdSlotController.create(
                InstreamParams(
                    playerDelegate, surfaceView, overlayContainer, config, adSlots
                )
            ).get()
        }
    }
}

/**
 * IDLE and every ERROR both map to NONE, so a sequencer reading this value cannot tell an idle
 * player from a failed one.
 */
internal val PlaybackState.sequencerPlaybackState: SxSequencerPlaybackState
    get() = when (this) {
        PlaybackState.IDLE -> SxSequencerPlaybackState.NONE
        PlaybackState.BUFFERING -> SxSequencerPlaybackState.BUFFERING
        PlaybackState.PLAYING -> SxSequencerPlaybackState.PLAY
        PlaybackState.PAUSED -> SxSequencerPlaybackState.PAUSE
        PlaybackState.ENDED -> SxSequencerPlaybackState.ENDED
        is PlaybackState.ERROR -> SxSequencerPlaybackState.NONE
    }
