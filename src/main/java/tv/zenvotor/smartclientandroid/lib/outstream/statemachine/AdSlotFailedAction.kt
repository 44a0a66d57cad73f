package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.utils.toGone

/**
 * Sub-action for a failed ad slot: pauses playback and hides the player view.
 * Does not transition state.
 */
class AdSlotFailedAction(private val delegate: BaseOutstreamStateMachine) {
    suspend fun run(scope: ExecutorScope) {
        // Playback is stopped before the view is hidden, so the player does not keep running while
        // out of sight.
        delegate.playerWrapper.playWhenReady = false
        delegate.playerView.toGone()
        OutstreamState.AD_SLOT_FAILED
    }
}
