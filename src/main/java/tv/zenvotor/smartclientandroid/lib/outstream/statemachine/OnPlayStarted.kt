/*
 * Handles playback starting: it turns on visibility observing, event requests and time updates,
 * clears the buffering flag and sets the pending event to PLAYER_PLAY.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

internal class OnPlayStarted(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke() {
        machine.visibilityObserver.observingRequested = true
        machine.eventRequester.active = true
        machine.timeUpdateDispatcher.active = true

        machine.isBuffering = false
        // Once this flag is set, the stop and buffering handlers report PLAYER_PAUSE.
        machine.adMediaStarted = true
        machine.eventType = SxEventType.PLAYER_PLAY
    }
}
