/*
 * Translates the player's playback state, taken from the event data, into the next outstream
 * state. It first stores the raw state on the shared machine, then maps the value that was stored.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

internal class MapPlaybackState(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke(): OutstreamState? {
        machine.playbackState = eventData<OutstreamData.MediaPlaybackState>().state
        return when (machine.playbackState) {
            PlaybackState.IDLE -> null
            PlaybackState.BUFFERING -> OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING
            PlaybackState.PLAYING -> OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING
            PlaybackState.PAUSED -> OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED
            PlaybackState.ENDED -> OutstreamState.MEDIA_ENDED
            is PlaybackState.ERROR -> {
                machine.eventType = SxEventType.ERROR
                null
            }
        }
    }
}
