/*
 * Handles playback stopping. It turns off event requests and time updates and, only if ad media
 * has started, sets a PLAYER_PAUSE event; unlike the buffering handler, it does not touch the
 * buffering flag.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

internal class OnPlaybackStopped(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke() {
        machine.eventRequester.active = false
        machine.timeUpdateDispatcher.active = false
        if (machine.adMediaStarted) {
            machine.eventType = SxEventType.PLAYER_PAUSE
        }
    }
}
