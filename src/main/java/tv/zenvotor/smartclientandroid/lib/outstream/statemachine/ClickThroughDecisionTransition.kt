/*
 * Acts on the user's answer to the click-through confirmation, sent as
 * ON_USER_CLICK_THROUGH_DECISION. If the user accepts, it opens the browser with the click-through
 * value and expects a browser-open state. If the user declines, it turns playback back on and
 * returns the state saved before the dialog.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.conditionelements.IActionResult
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamData.BeforeDialogPlaybackState
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamData.ClickThroughDecision
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN

internal suspend fun MachineDsl.clickThroughDecisionTransition(
        scope: ExecutorScope
): IActionResult = with(pDslDelegate) {
    val clickThroughDecision = scope.eventData<ClickThroughDecision>().accepted

    if(clickThroughDecision) {
        // If clickThrough yields null, the let block gives null, so the whole with block is null
        // and the run block below takes over.
        facade.clickThrough()?.let {
            openWebBrowser(it)
            times(CLICK_THROUGH_EXPECT_BROWSER_OPEN, scope.stateData())
        }
    } else {
        playbackActive = true
        scope.stateData<BeforeDialogPlaybackState>().state
    }
} ?: run {
    Log.e("NO URL FOR CLICK THROUGH PROVIDED")
    pDslDelegate.playbackActive = true
    scope.stateData<BeforeDialogPlaybackState>().state
}
