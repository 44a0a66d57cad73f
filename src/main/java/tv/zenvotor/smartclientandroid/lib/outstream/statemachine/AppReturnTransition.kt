/*
 * Handles the return to the app after a click-through by passing CLICK_THROUGH_EXPECT_APP_RETURN
 * and the current state data to times.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.conditionelements.IActionResult
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN

internal suspend fun MachineDsl.appReturnTransition(scope: ExecutorScope): IActionResult {
    return times(
            CLICK_THROUGH_EXPECT_APP_RETURN,
            scope.stateData()
    )
}
