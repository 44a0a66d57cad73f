/*
 * Runs the instream ad and content sequence as a state machine over InstreamState. Writing `event`
 * launches processEvent on the default scope with eventMutex. The handler for that event switches
 * on the current `state`, assigns a new state and may post a follow-up event by assigning `event`
 * again. Every state assignment runs onStateChanged, which switches the time update dispatcher,
 * the event requester and the sequencer check job on or off and reports play or pause to the
 * facade. Core ad-info events arriving through the injected observable are turned into
 * InstreamEvents by the observer set in init, and release ends that observation.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.builder.withContextEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable
import org.koin.core.qualifier.TypeQualifier as d_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.koin.core.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacade
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

internal class InstreamStateMachine(di: IKoinDi) : IKoinDi by di,
    Releasable {

    private val defScope: DefaultCoroutineScope by inject()
    /**
     * Passed to launchEx with every event launch, so event processing is guarded by this one lock.
     */
    private val eventMutex = Mutex()
    private val mainScope: MainCoroutineScope by inject()
    private val instreamPlayerDelegate: InstreamPlayerDelegate by inject()
    private val playerDelegate: SxInstreamVideoPlayerWrapper by inject()
    /**
     * Last value carried by a PlayWhenReadyChanged event. While it is false,
     * onPlaybackStateChanged lets only PLAY and PAUSE through.
     */
    private var playWhenReady = false
    private val facadeImpl: SmartCoreFacade by inject()
    private val timeUpdateDispatcher: TimeUpdateDispatcher by inject()
    private val eventRequester: EventRequester by inject()
    private val eventTypeObserver: IObservable<SxAdInfoEventType> by inject(d_2(SxAdInfoEventType::class))
    /**
     * Holds the function returned by observe in init; release invokes it to stop listening for
     * core ad-info events.
     */
    private var eventTypeUnObserve: (() -> Unit)?

    private val playbackStateObs = Observable(SxSequencerPlaybackState.NONE)
    /**
     * Last sequencer playback state accepted by onPlaybackStateChanged. The error and ad-failure
     * paths read it to choose between ShowingContent and ShowingContentPaused.
     */
    private var playbackState by playbackStateObs

    /**
     * Starts from the sequencer's current checkJobActive, and assignments here are forwarded
     * through onChanged to the sequencer.
     */
    private var checkJobActive by OnChanged(
        instreamPlayerDelegate.sequencer.checkJobActive,
        onChanged = { value ->
            instreamPlayerDelegate.sequencer.checkJobActive = value
        }
    )

    /**
     * Copy of the stored previous states with nulls removed. It is refreshed in stateObservable's
     * onChanged before onStateChanged runs, so isPaused already sees the state just left. It is
     * emptied when the click-through dialog is left with a negative answer, and on the first play
     * after the dialog.
     */
    private var recentStates = emptyList<InstreamState>()

    // STATES
    val stateObservable =
        Observable<InstreamState>(
            InstreamState.Inactive,
            storeRecentValues = true,
            onChanged = { newState ->
                recentStates = previousValues.filterNotNull()
                onStateChanged(newState, previousValue)
            }
        )
    /**
     * Starts as Inactive. Only this class assigns it, and each assignment goes through
     * stateObservable, which stores the previous value and calls onStateChanged.
     */
    var state by stateObservable
        private set

    /**
     * Each assignment launches a new coroutine on defScope, so a follow-up event that a handler
     * assigns is processed in its own launch rather than inside the running handler.
     */
    val eventObservable =
        Observable<InstreamEvent?>(
            null,
            onChanged = { event ->
                defScope.launchEx(mutex = eventMutex) {
                    // Passes the observable's onChanged scope so handlers can log the previous
                    // event.
                    processEvent(this@Observable, event)
                }
            }
        )
    var event by eventObservable

    /**
     * True only while the dialog covers a paused ad. For example, ShowingAdPaused followed by
     * ClickThroughDialogIsActive(ShowingAdPaused) leaves ShowingAdPaused as the last entry of
     * recentStates.
     */
    private fun isPaused() =
        state is InstreamState.ClickThroughDialogIsActive && recentStates.lastOrNull() == InstreamState.ShowingAdPaused

    private fun onAdClipRequested(
        scope: IOnChangedScope<InstreamEvent?>,
        requested: InstreamEvent.AdClipRequested
    ) {
        // A new ad clip is accepted only after the ad tag is processed or while an ad is showing;
        // both move to LoadingAd.
        when (state) {
            InstreamState.ProcessAdTag, InstreamState.ShowingAd -> {
                state = InstreamState.LoadingAd
            }

            else -> {
                logUnhandledEvent(scope, requested)
            }
        }
    }

    private fun onAdFinishedPlayback(
        scope: IOnChangedScope<InstreamEvent?>,
        event: InstreamEvent
    ) {
        when (state) {
            InstreamState.ShowingAd, InstreamState.ShowingAdPaused, InstreamState.LoadingAd -> {
                // The state is not changed here: the posted RequestContentLoading is accepted from
                // these states and moves to LoadingContent.
                this.event = InstreamEvent.RequestContentLoading
            }

            InstreamState.AdLoadingFailed -> {
                // Content was shown earlier in the stored history, so playback resumes there. Any
                // last playback state other than PLAY resumes as ShowingContentPaused.
                if (recentStates.contains(InstreamState.ShowingContent)) {
                    state = if (playbackState != SxSequencerPlaybackState.PLAY) {
                        InstreamState.ShowingContentPaused
                    } else {
                        InstreamState.ShowingContent
                    }
                } else {
                    // ShowingAd is set before posting RequestContentLoading. That request is
                    // accepted from ShowingAd.
                    state = InstreamState.ShowingAd
                    this.event = InstreamEvent.RequestContentLoading
                }
            }

            InstreamState.ProcessAdTag -> {
                // The ad finished while the tag was still being processed, so no clip ran; the
                // state is marked failed and content is requested.
                state = InstreamState.AdLoadingFailed
                this.event = InstreamEvent.RequestContentLoading
            }

            else -> {
                logUnhandledEvent(scope, event)
            }
        }
    }

    private fun onClickThroughDialogClosed(positive: Boolean) {
        // Restores the state the dialog wrapped. If the dialog was not active, the current state
        // is assigned back.
        state = (state as? InstreamState.ClickThroughDialogIsActive)?.prevState ?: state
        if (!positive) {
            // If we are leaving the dialog with a negative response we release all states we have.
            recentStates = emptyList()
            // Needed because the state assignment above ran onStateChanged with the dialog as the
            // old state, which leaves both switched off even when returning to ShowingAd.
            eventRequester.active = true
            timeUpdateDispatcher.active = true
        }
    }

    private fun onClickThroughDialogOpened(scope: IOnChangedScope<InstreamEvent?>) {
        // Stops the player before wrapping the current state, so the dialog can later restore it.
        playerDelegate.playWhenReady = false
        state = InstreamState.ClickThroughDialogIsActive(state)
    }

    private fun onError(
        scope: IOnChangedScope<InstreamEvent?>,
        event: InstreamEvent.ErrorEvent
    ) {
        // Errors are handled only while the ad tag is processed; in any other state they are just
        // logged.
        if (state == InstreamState.ProcessAdTag) {
            // The state assignment below runs onStateChanged, which sets this again from the new
            // state. For example, it ends false for ShowingContentPaused.
            checkJobActive = true
            if (recentStates.contains(InstreamState.ShowingContent)) {
                // Resumes content that was already shown. The last playback state picks the
                // target: PLAY gives ShowingContent, PAUSE gives ShowingContentPaused, NONE or
                // BUFFERING gives LoadingContent.
                state = when (playbackState) {
                    SxSequencerPlaybackState.PLAY -> {
                        InstreamState.ShowingContent
                    }

                    SxSequencerPlaybackState.PAUSE -> {
                        InstreamState.ShowingContentPaused
                    }

                    SxSequencerPlaybackState.ENDED -> {
                        // Content had already ended, so the state is kept and
                        // ContentFinishedPlayback is posted. From ProcessAdTag, that event moves
                        // to Inactive.
                        this.event = InstreamEvent.ContentFinishedPlayback
                        state
                    }

                    else -> {
                        InstreamState.LoadingContent
                    }
                }
            } else {
                // No content was shown yet, so the failure is recorded and content loading is
                // requested.
                state = InstreamState.AdLoadingFailed
                this.event = InstreamEvent.RequestContentLoading
            }
        } else {
            logUnhandledEvent(scope, event)
        }
    }

    private fun onEventTypeChanged(type: SxAdInfoEventType) {
        // Only these three core event types map to sequencer events; every other type is ignored.
        when (type) {
            SxAdInfoEventType.ON_AD_TAG_PARSED -> this.event = InstreamEvent.AdTagParsed
            SxAdInfoEventType.ON_AD_PLAYBACK_FINISHED -> this.event = InstreamEvent.AdFinishedPlayback
            SxAdInfoEventType.ON_AD_ERROR -> this.event = InstreamEvent.ErrorEvent
            else -> {}
        }
    }

    private fun onPlaybackStateChanged(
        scope: IOnChangedScope<InstreamEvent?>,
        changed: InstreamEvent.PlaybackStateChanged
    ) {
        // While playback is not wanted, any state other than PAUSE or PLAY (such as BUFFERING) is
        // dropped. The player is forced off on the main scope, and playbackState keeps its old
        // value.
        if (!playWhenReady && !listOf(SxSequencerPlaybackState.PAUSE, SxSequencerPlaybackState.PLAY)
                .contains(changed.type)
        ) {
            Log.e("onPlaybackStateChanged() event: $changed; playWhenReady: $playWhenReady")
            // Ignore state change
            mainScope.launchEx {
                playerDelegate.playWhenReady = false
            }
            return
        }
        // Recorded before the state switch, so onError and onAdFinishedPlayback read the latest
        // accepted value.
        playbackState = changed.type
        instreamPlayerDelegate.isBuffering = changed.type == SxSequencerPlaybackState.BUFFERING
        when (state) {
            // While the ad tag is processed, PLAY is ignored silently and other states are only
            // logged.
            InstreamState.ProcessAdTag -> {
                when (changed.type) {
                    SxSequencerPlaybackState.PLAY -> {
                        // Do nothing
                    }

                    else -> {
                        logUnhandledEvent(scope, changed)
                    }
                }
            }

            InstreamState.LoadingContent -> {
                when (changed.type) {
                    SxSequencerPlaybackState.PLAY -> {
                        state = InstreamState.ShowingContent
                    }

                    SxSequencerPlaybackState.PAUSE -> {
                        // Content came up paused, so the player is asked to play. A later PLAY
                        // report then moves to ShowingContent.
                        state = InstreamState.ShowingContentPaused
                        playerDelegate.playWhenReady = true
                    }

                    SxSequencerPlaybackState.BUFFERING -> {

                    }

                    SxSequencerPlaybackState.NONE -> {

                    }

                    SxSequencerPlaybackState.ENDED -> {
                        this.event = InstreamEvent.ContentFinishedPlayback
                    }

                    else -> {}
                }
            }

            InstreamState.ShowingContent -> {
                when (changed.type) {
                    SxSequencerPlaybackState.PAUSE -> {
                        state = InstreamState.ShowingContentPaused
                    }

                    SxSequencerPlaybackState.ENDED -> {
                        this.event = InstreamEvent.ContentFinishedPlayback
                    }

                    else -> {

                    }
                }
            }

            InstreamState.ShowingContentPaused -> {
                when (changed.type) {
                    SxSequencerPlaybackState.BUFFERING, SxSequencerPlaybackState.NONE -> {
                        // The player is asked to play again when it reports BUFFERING or NONE
                        // while paused.
                        playerDelegate.playWhenReady = true
                    }

                    SxSequencerPlaybackState.PLAY -> {
                        state = InstreamState.ShowingContent
                    }

                    SxSequencerPlaybackState.ENDED -> {
                        this.event = InstreamEvent.ContentFinishedPlayback
                    }

                    else -> {
                        logUnhandledEvent(scope, changed)
                    }
                }
            }

            InstreamState.LoadingAd -> {
                when (changed.type) {
                    SxSequencerPlaybackState.BUFFERING, SxSequencerPlaybackState.NONE -> {
                        // do nothing
                    }

                    SxSequencerPlaybackState.PLAY -> {
                        // The player event is reported to instreamPlayerDelegate before the state
                        // assignment triggers onStateChanged.
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                        state = InstreamState.ShowingAd
                    }

                    SxSequencerPlaybackState.PAUSE -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PAUSE
                        state = InstreamState.ShowingAdPaused
                    }

                    else -> {
                        logUnhandledEvent(scope, changed)
                    }
                }
            }

            // Both states share this handling. PLAY and ENDED are only reported and leave the
            // state unchanged; the end of an ad is handled by AdFinishedPlayback.
            InstreamState.ShowingAd, InstreamState.AdLoadingFailed -> {
                when (changed.type) {
                    SxSequencerPlaybackState.PAUSE -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PAUSE
                        state = InstreamState.ShowingAdPaused
                    }

                    SxSequencerPlaybackState.PLAY -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                    }

                    SxSequencerPlaybackState.ENDED -> {
                        instreamPlayerDelegate.eventType = SxEventType.ENDED
                    }

                    else -> {

                    }
                }
            }

            InstreamState.ShowingAdPaused -> {
                when (changed.type) {
                    SxSequencerPlaybackState.BUFFERING, SxSequencerPlaybackState.NONE -> {

                    }

                    SxSequencerPlaybackState.PLAY -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                        state = InstreamState.ShowingAd
                    }

                    else -> {
                        logUnhandledEvent(scope, changed)
                    }
                }
            }

            is InstreamState.ClickThroughDialogIsActive -> {
                // While the dialog is open, only a sequencer state that maps to
                // PlaybackState.PAUSED reaches the facade, as PLAYER_PAUSE.
                if (changed.type.playbackState == PlaybackState.PAUSED) {
                    facadeImpl.eventType = SxEventType.PLAYER_PAUSE
                    Log.i("Only sending PAUSE event because ClickThroughDialog is active")
                } else {
                    Log.i("Ignoring event because ClickThroughDialog is active")
                }
            }

            else -> {
                logUnhandledEvent(scope, changed)
            }
        }
    }

    private fun onStateChanged(newState: InstreamState, oldState: InstreamState?) {
        Log.i("setting state to $newState (was $oldState) -> isPlaying=${isPlaying()}; isPaused=${isPaused()}")
        // The dispatcher and requester run only when ShowingAd is entered from a state other than
        // the dialog. ShowingAdPaused to ShowingAd turns them on. Dialog to ShowingAd leaves them
        // off until onClickThroughDialogClosed or onPlayWhenReadyChanged turns them on.
        val active = newState == InstreamState.ShowingAd && oldState !is InstreamState.ClickThroughDialogIsActive
        timeUpdateDispatcher.active = active
        eventRequester.active = active
        // The sequencer check job runs only in Initializing and ShowingContent.
        checkJobActive = newState == InstreamState.Initializing || newState == InstreamState.ShowingContent
        // PLAY is reported on entering ShowingAd, except when returning from the dialog. PAUSE is
        // reported while the dialog covers a paused ad.
        if (isPlaying() && oldState !is InstreamState.ClickThroughDialogIsActive) {
            facadeImpl.eventType = SxEventType.PLAYER_PLAY
        } else if (isPaused()) {
            facadeImpl.eventType = SxEventType.PLAYER_PAUSE
        }
    }

    private suspend fun onContentFinishedPlayback(
        scope: IOnChangedScope<InstreamEvent?>,
        event: InstreamEvent
    ) {
        when (state) {
            InstreamState.ProcessAdTag,
            InstreamState.LoadingContent,
            InstreamState.ShowingContent,
            InstreamState.ShowingContentPaused -> {
                // The state becomes Inactive first. The player cleanup then runs on the main
                // scope, and join keeps this handler waiting until the cleanup is done.
                state = InstreamState.Inactive
                mainScope.launchEx {
                    Log.i("sequence finished")
                    playerDelegate.sequenceFinished()
                    instreamPlayerDelegate.keepScreenOn = false
                }.join()
            }

            else -> {
                logUnhandledEvent(scope, event)
            }
        }
    }

    private suspend fun onPlayWhenReadyChanged(
        scope: IOnChangedScope<InstreamEvent?>,
        event: InstreamEvent.PlayWhenReadyChanged
    ) {
        // Stored before the state switch so the playback-state filter uses the new value.
        playWhenReady = event.play
        when (state) {
            // Only a play request starts the sequence from Inactive; a pause request there changes
            // nothing.
            InstreamState.Inactive -> {
                if (event.play) {
                    state = InstreamState.Initializing
                }
            }

            is InstreamState.ClickThroughDialogIsActive -> {
                // While the dialog is open, a pause request is applied to the player and a play
                // request is ignored.
                if (!event.play) {
                    playerDelegate.playWhenReady = false
                    Log.i("Only setting playback to false because ClickThroughDialog is active")
                } else {
                    Log.i("Ignoring event because ClickThroughDialog is active")
                }
            }

            else -> {
                // The state just left was the dialog. A play request clears the history and turns
                // the requester and dispatcher back on, as a negative dialog close does. Both
                // branches then apply the request to the player on Main.
                if (recentStates.lastOrNull() is InstreamState.ClickThroughDialogIsActive) {
                    if (event.play) {
                        recentStates = emptyList()
                        eventRequester.active = true
                        timeUpdateDispatcher.active = true
                    }
                    withContextEx(Unit, Dispatchers.Main) {
                        playerDelegate.playWhenReady = event.play
                    }
                } else {
                    withContextEx(Unit, Dispatchers.Main) {
                        playerDelegate.playWhenReady = event.play
                    }
                }
            }
        }
    }

    private suspend fun onRequestAdLoading(
        scope: IOnChangedScope<InstreamEvent?>,
        event: InstreamEvent.RequestAdLoading
    ) {
        // Ads are loaded only at start or from content. The facade call on Main completes before
        // the state becomes ProcessAdTag.
        when (state) {
            InstreamState.Initializing,
            InstreamState.ShowingContent,
            InstreamState.ShowingContentPaused -> {
                withContextEx(Unit, Dispatchers.Main) {
                    facadeImpl.loadAd(event.adSlot)
                }
                state = InstreamState.ProcessAdTag
            }

            else -> {
                logUnhandledEvent(scope, event)
            }
        }
    }

    private suspend fun onRequestContentLoading(
        scope: IOnChangedScope<InstreamEvent?>,
        event: InstreamEvent
    ) {
        // Player setup runs on the main scope and is joined, so LoadingContent is set only after
        // loadContent, the play request and onContentRequested have run in that order.
        when (state) {
            InstreamState.Initializing,
            InstreamState.ShowingAd,
            InstreamState.ShowingAdPaused,
            InstreamState.LoadingAd,
            InstreamState.LoadingContent,
            InstreamState.AdLoadingFailed -> {
                mainScope.launchEx {
                    playerDelegate.loadContent()
                    playerDelegate.playWhenReady = true
                    instreamPlayerDelegate.onContentRequested()
                }.join()
                state = InstreamState.LoadingContent
            }

            else -> {
                logUnhandledEvent(scope, event)
            }
        }
    }

    /**
     * Logs each event, then dispatches it by type. Null and event types not listed here are
     * ignored.
     */
    private suspend fun processEvent(scope: IOnChangedScope<InstreamEvent?>, event: InstreamEvent?) {
        Log.i(
            "new sequencer event: ${event}; " +
                    "currentState=${state}; " +
                    "prevEvent=${scope.previousValue}; " +
                    "playWhenReady=${playWhenReady}"
        )
        when (event) {
            is InstreamEvent.PlayWhenReadyChanged -> {
                onPlayWhenReadyChanged(scope, event)
            }

            is InstreamEvent.RequestAdLoading -> {
                onRequestAdLoading(scope, event)
            }

            is InstreamEvent.AdClipRequested -> {
                onAdClipRequested(scope, event)
            }

            is InstreamEvent.AdFinishedPlayback -> {
                onAdFinishedPlayback(scope, event)
            }

            is InstreamEvent.RequestContentLoading -> {
                onRequestContentLoading(scope, event)
            }

            is InstreamEvent.ContentFinishedPlayback -> {
                onContentFinishedPlayback(scope, event)
            }

            is InstreamEvent.PlaybackStateChanged -> {
                onPlaybackStateChanged(scope, event)
            }

            is InstreamEvent.ClickThroughDialogOpened -> {
                onClickThroughDialogOpened(scope)
            }

            is InstreamEvent.ClickThroughDialogClosed -> {
                onClickThroughDialogClosed(event.isPositive)
            }

            is InstreamEvent.ErrorEvent -> onError(scope, event)

            else -> {
                // remaining events and null need no handling
            }
        }
    }

    /**
     * Stops the core event observation and releases the requester and dispatcher; state and player
     * are left as they are.
     */
    override fun release() {
        eventTypeUnObserve?.invoke()
        eventRequester.release()
        timeUpdateDispatcher.release()
    }

    /**
     * Only a showing ad counts as playing; content states do not.
     */
    private fun isPlaying() = state == InstreamState.ShowingAd

    private fun logUnhandledEvent(scope: IOnChangedScope<InstreamEvent?>, event: InstreamEvent) {
        // Logs at debug level only; the state stays unchanged.
        Log.d("Event ($event) not suitable for current state ($state)")
    }

    init {
        // Each core event type is handled in a coroutine on defScope, where it is turned into an
        // InstreamEvent that is then processed in its own launch. Observation runs from
        // construction until release.
        eventTypeUnObserve = eventTypeObserver.observe { type ->
            defScope.launch {
                onEventTypeChanged(type)
            }
        }
    }

}
