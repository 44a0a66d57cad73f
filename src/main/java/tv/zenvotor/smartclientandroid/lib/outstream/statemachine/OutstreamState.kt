/*
 * Each state is a singleton object, so states compare by identity and can be named directly in the
 * machine's rules. OutstreamStateMachine starts in IDLE.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.State
import dev.ixbelio.utils.statemachine.conditionelements.StateGroup

/**
 * States of the outstream ad state machine. The nested states of [MEDIA_ACTIVE] and
 * [CLICK_THROUGH_ACTIVE] are matched together through their companion groups.
 */
sealed class OutstreamState : State() {
    object IDLE : OutstreamState()
    object AD_TAG_LOADED : OutstreamState()
    object AD_SLOT_STARTED : OutstreamState()
    object AD_SLOT_FAILED : OutstreamState()
    object MEDIA_LOADED : OutstreamState()
    object MEDIA_ENDED : OutstreamState()

    /**
     * ON_USER_CLICK is bound to this group, so a click counts only in one of these three states.
     */
    sealed class MEDIA_ACTIVE : OutstreamState() {
        object MEDIA_BUFFERING : MEDIA_ACTIVE()
        object MEDIA_PLAYING : MEDIA_ACTIVE()
        object MEDIA_PAUSED : MEDIA_ACTIVE()

        /**
         * The companion is the group itself, so naming MEDIA_ACTIVE in a rule covers all three
         * substates.
         */
        companion object : StateGroup<MEDIA_ACTIVE>(MEDIA_ACTIVE::class)
    }

    /**
     * While the machine is in any of these, changes of playback state leave the state as it is.
     */
    sealed class CLICK_THROUGH_ACTIVE : OutstreamState() {
        object CLICK_THROUGH_DIALOG_OPENED : CLICK_THROUGH_ACTIVE()
        object CLICK_THROUGH_EXPECT_BROWSER_OPEN : CLICK_THROUGH_ACTIVE()
        object CLICK_THROUGH_EXPECT_APP_RETURN : CLICK_THROUGH_ACTIVE()

        companion object : StateGroup<CLICK_THROUGH_ACTIVE>(CLICK_THROUGH_ACTIVE::class)
    }
}
