/*
 * Winds down an ad slot once it completes. It pauses the player, turns off visibility observing,
 * event requests and time updates, and tells the machine the slot is complete. It then applies the
 * configured end behaviour to the player view.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.zenvotor.smartclientandroid.lib.utils.toGone

internal class OnAdSlotCompleted(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke() {
        machine.playerWrapper.playWhenReady = false
        machine.visibilityObserver.observingRequested = false
        machine.eventRequester.active = false
        machine.timeUpdateDispatcher.active = false
        machine.onAdSlotComplete()

        // Any behaviour other than COLLAPSE or REPEAT_BUTTON leaves the player view as it is.
        when (machine.config.onEndBehaviour) {
            SxOnEndBehaviour.COLLAPSE -> machine.playerView.toGone()
            SxOnEndBehaviour.REPEAT_BUTTON -> {
                // With REPEAT_BUTTON, a skipped ad is hidden just as with COLLAPSE, and only an ad
                // that was not skipped gets the repeat button.
                if (machine.wasSkipped) {
                    machine.playerView.toGone()
                } else {
                    machine.showRepeatButton()
                }
            }
            else -> Unit
        }
    }
}
