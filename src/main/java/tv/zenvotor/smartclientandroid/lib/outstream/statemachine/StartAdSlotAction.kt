/*
 * Starts the ad slot through the delegate's facade and returns the resulting state for the caller
 * to apply.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate

/**
 * Sub-action: start the ad slot, then transition to [OutstreamState.AD_SLOT_STARTED].
 */
class StartAdSlotAction(private val delegate: SxAdSlotDelegate) {
    suspend fun run(scope: ExecutorScope): OutstreamState {
        // The state is returned only after this call completes; if it throws, nothing is returned.
        delegate.facade.startAdSlot()
        return OutstreamState.AD_SLOT_STARTED
    }
}
