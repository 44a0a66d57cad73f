/*
 * Handles the end of media. It stops visibility observing, event requests and time updates, hides
 * the skip control, and sets the pending event type twice, first to ENDED and finally to
 * TIME_UPDATE.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

internal class OnEnded(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke() {
        machine.eventType = SxEventType.ENDED
        machine.visibilityObserver.observingRequested = false
        machine.eventRequester.active = false
        machine.timeUpdateDispatcher.active = false
        machine.adOverlayContainer.skipVisible = false
        machine.eventType = SxEventType.TIME_UPDATE
    }
}
