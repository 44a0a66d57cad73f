/*
 * Ties playback to visibility: the player plays only while the ad is VISIBLE, and any other value
 * stops it.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

internal class OnVisibilityChanged(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke() {
        machine.isVisible = eventData<OutstreamData.Visibility>().visibility == OutstreamData.StateVisibility.VISIBLE
        // This overwrites any earlier playWhenReady value, such as the one set when the media URL
        // loads.
        machine.playerWrapper.playWhenReady = machine.isVisible
    }
}
