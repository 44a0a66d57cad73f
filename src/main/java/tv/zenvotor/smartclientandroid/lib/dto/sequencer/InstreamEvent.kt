/*
 * Defines the inputs to the instream sequencer: playback, ad and content lifecycle signals,
 * click-through dialog results, and one error. Events without a payload are singletons, and the
 * rest are data classes.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

internal sealed class InstreamEvent {

    data class PlayWhenReadyChanged(val play: Boolean) : InstreamEvent()

    data class RequestAdLoading(val adSlot: SxSequencerAdSlot) : InstreamEvent()
    data class AdClipRequested(
        val url: String,
        val autoPlay: Boolean,
        val disableSeeking: Boolean,
    ) : InstreamEvent()

    object AdTagParsed : InstreamEvent()
    object AdFinishedPlayback : InstreamEvent()
    object RequestContentLoading : InstreamEvent()
    object ContentFinishedPlayback : InstreamEvent()
    data class PlaybackStateChanged(val type: SxSequencerPlaybackState) : InstreamEvent()

    // Dialog events
    object ClickThroughDialogOpened : InstreamEvent()
    data class ClickThroughDialogClosed(val isPositive: Boolean) : InstreamEvent()

    // Errors
    object ErrorEvent : InstreamEvent()

    /**
     * Prints only the simple class name, so payload fields such as url do not appear in logs.
     */
    override fun toString(): String = javaClass.simpleName
}
