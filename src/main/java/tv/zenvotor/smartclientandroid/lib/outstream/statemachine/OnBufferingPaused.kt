/*
 * Handles playback stalling to buffer: it stops event requests and time updates and flags the
 * machine as buffering.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

internal class OnBufferingPaused(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke() {
        machine.eventRequester.active = false
        machine.timeUpdateDispatcher.active = false
        machine.isBuffering = true
        // A pause is reported only once ad media has started, so buffering before the first play
        // sends no pause event.
        if (machine.adMediaStarted) {
            machine.eventType = SxEventType.PLAYER_PAUSE
        }
    }
}
