/*
 * Prepares the player and chooses the state after an ad tag loads. It asks the visibility observer
 * to start observing and keeps its current visibility on the delegate. The ad slot starts only
 * when the view is visible and the event's AutoPlay data allows it; otherwise the machine stays at
 * AD_TAG_LOADED.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamData.AutoPlay
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.AD_SLOT_STARTED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.AD_TAG_LOADED

internal suspend fun MachineDsl.adSlotStartTransition(
    scope: ExecutorScope
): OutstreamState = with(pDslDelegate) {
    initializePlayer()

    visibilityObserver.observingRequested = true
    isVisible = visibilityObserver.isVisible

    if (isVisible && scope.eventData<AutoPlay>().autoPlay) {
        facade.startAdSlot()
        AD_SLOT_STARTED
    } else {
        AD_TAG_LOADED
    }
}
