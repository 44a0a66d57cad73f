package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.Event

/**
 * Events of the outstream ad state machine; the data each carries is in [OutstreamData].
 */
sealed class OutstreamEvent : Event() {
    object ON_AD_REQUEST : OutstreamEvent()
    object ON_AD_TAG_LOADED : OutstreamEvent()
    object ON_MEDIA_LOAD_REQUEST : OutstreamEvent()
    object ON_MEDIA_PLAYBACK_STATE_CHANGED : OutstreamEvent()
    object ON_VISIBILITY_CHANGED : OutstreamEvent()
    object ON_VARIANT_CHANGED : OutstreamEvent()
    object ON_PUBLIC_AD_CHANGED : OutstreamEvent()
    object ON_USER_CLICK : OutstreamEvent()
    object ON_USER_CLICK_THROUGH_DECISION : OutstreamEvent()
}
