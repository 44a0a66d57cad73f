/*
 * Defines the sequencer states, nearly all data-free singletons. ClickThroughDialogIsActive is the
 * only one that carries data: it wraps the state that preceded it. toString prints just the simple
 * class name and leaves out prevState.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

/**
 * Internal states of the sequencer instream state machine
 */
internal sealed class InstreamState {
    object Inactive : InstreamState()
    object Initializing : InstreamState()

    // Loading states
    object LoadingContent : InstreamState()

    // Playback states
    object ShowingContent : InstreamState()
    object ShowingContentPaused : InstreamState()
    object ProcessAdTag : InstreamState()
    object LoadingAd : InstreamState()
    object ShowingAd : InstreamState()
    object ShowingAdPaused : InstreamState()

    object AdLoadingFailed : InstreamState()

    // Dialog states
    data class ClickThroughDialogIsActive(val prevState: InstreamState) : InstreamState()

    override fun toString(): String = javaClass.simpleName
}
