package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate

/**
 * Sub-action: OMID initialize. Suspends until OMID initialization has returned;
 * does NOT transition state.
 */
class OmidInitializeAction(private val delegate: SxAdSlotDelegate) {
    suspend fun run(scope: ExecutorScope) {
        // Each argument is read from the delegate when run is called, not when this action is
        // constructed.
        delegate.omidInitialize(
            delegate.facade,
            delegate.surfaceView,
            delegate.overlayContainer,
            delegate.config,
            delegate.mainScope,
        )
    }
}
