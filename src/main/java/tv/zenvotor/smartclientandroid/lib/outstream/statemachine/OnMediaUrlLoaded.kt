/*
 * Takes the media URL from the event data and stores it on the machine. When the URL is present,
 * it loads it into the player, shows the overlay and requests playback.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

internal class OnMediaUrlLoaded(
    private val machine: BaseOutstreamStateMachine
) {

    suspend fun ExecutorScope.invoke(): OutstreamState? {
        machine.mediaUrl = eventData<OutstreamData.MediaUrl>().url
        // A null URL returns null and loads nothing; otherwise the result is MEDIA_LOADED.
        return machine.mediaUrl?.let { mediaUrl ->
            machine.playerWrapper.loadAd(mediaUrl)
            machine.adOverlayContainer.setVisible(true)
            machine.playerWrapper.playWhenReady = true
            OutstreamState.MEDIA_LOADED
        }
    }
}
