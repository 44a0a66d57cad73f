/*
 * Each rule in init reacts to one event, and some only in one state or group of states. An exec
 * rule just does work; an execAndSet rule returns the next state, and a null result keeps the
 * current one. Handler objects do the work of each step inside the rule's scope. Events from the
 * ad core reach the same machine as SxAdInfoEventType values, next to the OutstreamEvent ones.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.combo
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamData.AutoPlay
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamData.BeforeDialogPlaybackState
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_AD_REQUEST
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_AD_TAG_LOADED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_MEDIA_LOAD_REQUEST
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_MEDIA_PLAYBACK_STATE_CHANGED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_USER_CLICK
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_VARIANT_CHANGED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_VISIBILITY_CHANGED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.AD_SLOT_FAILED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.AD_TAG_LOADED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.CLICK_THROUGH_ACTIVE
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_DIALOG_OPENED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.IDLE
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.MEDIA_ACTIVE
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.MEDIA_ENDED

/**
 * The outstream ad as a state machine: the ad request, the tag, the media and its playback, the
 * click-through and the end of the slot each move it on, and the handlers beside this file do the
 * work of each step.
 */
class OutstreamStateMachine(koinDi: KoinDi) : BaseOutstreamStateMachine(koinDi) {

    /**
     * Starts in IDLE with no data; the combo form lets a state carry data, as AD_TAG_LOADED does
     * below.
     */
    override val machine = MachineEx(IDLE.combo, mainScope)

    /**
     * Each handler is created once with this machine and reused for every event. They are declared
     * above init, so they exist by the time the rules are built.
     */
    private val mapPlaybackState = MapPlaybackState(this)
    private val onMediaUrlLoaded = OnMediaUrlLoaded(this)
    private val onVisibilityChanged = OnVisibilityChanged(this)
    private val onVariantChanged = OnVariantChanged(this)
    private val onPlayStarted = OnPlayStarted(this)
    private val onBufferingPaused = OnBufferingPaused(this)
    private val onPlaybackStopped = OnPlaybackStopped(this)
    private val onEnded = OnEnded(this)
    private val onAdSlotCompleted = OnAdSlotCompleted(this)
    private val startAdSlotAction = StartAdSlotAction(this)
    private val adSlotFailedAction = AdSlotFailedAction(this)
    private val omidInitializeAction = OmidInitializeAction(this)

    init {
        MachineDsl(machine, this).apply {
            // Runs in any state and does not change it.
            ON_AD_REQUEST exec { facade.loadAd(eventData<OutstreamData.AdRequest>().adSlot) }
            ON_AD_TAG_LOADED execAndSet {
                // Any result other than AD_TAG_LOADED is taken without data, so
                // stateData<AutoPlay>() is only read while in AD_TAG_LOADED.
                when (val next = adSlotStartTransition(this)) {
                    // Keeps the autoplay wish for the moment the view becomes visible.
                    AD_TAG_LOADED -> times(next, eventData<AutoPlay>())
                    else -> next
                }
            }
            // Registered for every state, next to the state-bound rules below for the same event.
            ON_VISIBILITY_CHANGED exec { with(onVisibilityChanged) { invoke() } }
            ON_VISIBILITY_CHANGED + AD_TAG_LOADED execAndSet {
                // Example: a tag loaded with autoPlay true while the view is hidden stays in
                // AD_TAG_LOADED; the first change to visible then starts the slot. With autoPlay
                // false the state stays.
                if (isVisible && stateData<AutoPlay>().autoPlay) startAdSlotAction.run(this) else null
            }
            // The handler returns the next state itself, so loading the media can move the
            // machine.
            ON_MEDIA_LOAD_REQUEST execAndSet { with(onMediaUrlLoaded) { invoke() } }
            // A null mapping or a click-through in progress gives null, so no handler below runs.
            // Otherwise also returns the mapped state unchanged after its handler ran.
            ON_MEDIA_PLAYBACK_STATE_CHANGED execAndSet {
                // While a click-through is on, the playback follows it and the state stays.
                with(mapPlaybackState) { invoke() }
                    ?.takeUnless { state.state is CLICK_THROUGH_ACTIVE }
                    ?.also { next ->
                        when (next) {
                            MEDIA_PLAYING -> with(onPlayStarted) { invoke() }
                            MEDIA_BUFFERING -> with(onBufferingPaused) { invoke() }
                            MEDIA_PAUSED -> with(onPlaybackStopped) { invoke() }
                            // The ended handler runs before adMediaStoppedTransition, whose result
                            // is dropped; MEDIA_ENDED is still returned as the new state.
                            MEDIA_ENDED -> {
                                with(onEnded) { invoke() }
                                adMediaStoppedTransition()
                            }
                            else -> Unit
                        }
                    }
            }
            ON_VARIANT_CHANGED exec { with(onVariantChanged) { invoke() } }
            // Clicks in any state outside the three media states have no rule and change nothing.
            ON_USER_CLICK + MEDIA_ACTIVE execAndSet {
                // The state clicked in is kept, to go back to it after the browser.
                clickThroughTransition(
                    copy(state = ComboElement(state.master, BeforeDialogPlaybackState(state.state!!)))
                )
            }
            // Only the open dialog takes the user's answer; a decision arriving in any other state
            // is ignored.
            ON_USER_CLICK_THROUGH_DECISION + CLICK_THROUGH_DIALOG_OPENED execAndSet {
                clickThroughDecisionTransition(this)
            }
            // The browser hides the ad view, and coming back shows it again.
            ON_VISIBILITY_CHANGED + CLICK_THROUGH_EXPECT_BROWSER_OPEN execAndSet {
                // Example: the browser opens, the view reports invisible, and the machine waits
                // for the return; a visible report before that leaves the state as it is.
                if (!isVisible) appReturnTransition(this) else null
            }
            ON_VISIBILITY_CHANGED + CLICK_THROUGH_EXPECT_APP_RETURN execAndSet {
                // A visible report brings back the playback state saved at the click, while hidden
                // reports keep waiting.
                if (isVisible) beforeDialogPlaybackTransition(this) else null
            }
            // Core events serve as events directly because SxAdInfoEventType implements IEvent.
            SxAdInfoEventType.ON_AD_VERIFICATION_DETECTED exec { omidInitializeAction.run(this) }
            // The failure action runs first; the machine is then set to AD_SLOT_FAILED, whatever
            // state it was in.
            SxAdInfoEventType.ON_AD_ERROR execAndSet {
                adSlotFailedAction.run(this)
                AD_SLOT_FAILED
            }
            // Stopping the media comes before the completion handler.
            SxAdInfoEventType.ON_AD_SLOT_COMPLETE exec {
                adMediaStoppedTransition()
                with(onAdSlotCompleted) { invoke() }
            }
        }
        // The handle is kept so the observation can be ended. The type is null when the header is
        // missing or the adapter does not know the name.
        adInfoUnObserve = adInfoDelegate.observe { adInfoEventType = it.header?.type }
    }
}

/**
 * The outstream state machine whose conditions the DSL adds.
 */
internal val MachineDsl.pDslDelegate: BaseOutstreamStateMachine
    get() = holder as BaseOutstreamStateMachine
