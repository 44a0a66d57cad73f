/*
 * Reacts to a click on the ad according to config.clickType, and pauses playback for both
 * supported click types. On a full-area click it opens the browser at once. On a click that needs
 * confirmation, it either hands the decision to the app's listener or shows ClickThroughDialog.
 * Both paths later fire ON_USER_CLICK_THROUGH_DECISION, which clickThroughDecisionTransition
 * handles. The state before the dialog is saved so playback can return to it.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import androidx.fragment.app.FragmentManager
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import tv.zenvotor.smartclientandroid.lib.dto.SxClickType
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamData.BeforeDialogPlaybackState
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamData.ClickThroughDecision
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_DIALOG_OPENED
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ClickThroughDialog

internal suspend fun MachineDsl.clickThroughTransition(
        scope: ExecutorScope
): IComboElement? = with(pDslDelegate) {
    when (config.clickType) {
        SxClickType.CLICKABLE_ON_FULL_AREA -> {
            playbackActive = false
            facade.clickThrough()?.let {
                openWebBrowser(it)
                times(CLICK_THROUGH_EXPECT_BROWSER_OPEN, scope.stateData())
            }
        }
        SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG -> {
            playbackActive = false
            // When a listener is set, it gets a callback that fires the decision event, and its
            // Boolean result says whether it took over. Without a listener, the result is false.
            val interceptorExecuted = config.clickThroughListener?.let { executor ->
                executor {
                    fireAndForget(ComboElement(ON_USER_CLICK_THROUGH_DECISION, ClickThroughDecision(it)))
                }
            } ?: false
            if (!interceptorExecuted) {
                ClickThroughDialog.newInstance(context, config) {
                    fireAndForget(ComboElement(ON_USER_CLICK_THROUGH_DECISION, ClickThroughDecision(it)))
                }.show(getKoin().get<FragmentManager>())
            }
            times(
                    CLICK_THROUGH_DIALOG_OPENED,
                    BeforeDialogPlaybackState(scope.state.state!!)
            )
        }
        else -> {
            // This return leaves the whole function, so the run block below is skipped: nothing is
            // logged and playbackActive stays unchanged.
            return null
        }
    }
} ?: run {
    Log.e("NO URL FOR CLICK THROUGH PROVIDED")
    pDslDelegate.playbackActive = true
    null
}
