/*
 * Forwards each ViewModel state to the fragment's onStateChanged handler.
 */
package de.eldelio.ntv.main.video

internal class VideoStateListener(private val receiver: VideoFragment) : (VideoViewModel.State) -> Unit {
    override fun invoke(state: VideoViewModel.State) = receiver.onStateChanged(state)
}
