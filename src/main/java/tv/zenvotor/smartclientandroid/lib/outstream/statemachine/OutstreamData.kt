/*
 * Each subclass wraps one value that an outstream event carries or that a state keeps alongside
 * it. OutstreamStateMachine reads them back by their class with eventData and stateData, so one
 * class per kind of value keeps each lookup unambiguous.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.Data
import dev.ixbelio.utils.statemachine.conditionelements.IState
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxVariant
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

/**
 * Data carried by the outstream events and states.
 */
sealed class OutstreamData : Data() {
    /**
     * Carried by ON_AD_REQUEST; its slot is handed to the facade to load.
     */
    data class AdRequest(val adSlot: SxAdSlot) : OutstreamData()
    /**
     * Kept with AD_TAG_LOADED, so the slot starts only when the view is visible and this flag is
     * true.
     */
    data class AutoPlay(val autoPlay: Boolean) : OutstreamData()
    data class MediaUrl(val url: String?) : OutstreamData()
    data class MediaPlaybackState(val state: PlaybackState) : OutstreamData()
    data class Visibility(val visibility: StateVisibility) : OutstreamData()
    data class Variant(val variant: SxVariant) : OutstreamData()
    data class PublicAd(val ad: SxPublicAd) : OutstreamData()
    data class ClickThroughDecision(val accepted: Boolean) : OutstreamData()

    /**
     * The state to go back to when the click-through dialog or the browser is done.
     */
    data class BeforeDialogPlaybackState(val state: IState) : OutstreamData()

    /**
     * Mirrors VisibilityObserverState one for one.
     */
    enum class StateVisibility {
        INACTIVE,
        VISIBLE,
        INVISIBLE;

        companion object {
            /**
             * The when is exhaustive over the enum, so a new observer state fails to compile until
             * it is mapped here.
             */
            fun getToStateData(state: VisibilityObserverState): StateVisibility = when (state) {
                VisibilityObserverState.INACTIVE -> INACTIVE
                VisibilityObserverState.VISIBLE -> VISIBLE
                VisibilityObserverState.INVISIBLE -> INVISIBLE
            }
        }
    }
}
