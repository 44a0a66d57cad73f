/*
 * Resumes playback once the click-through dialog is handled. It returns the state that
 * clickThroughTransition saved in BeforeDialogPlaybackState when the dialog opened.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.conditionelements.IActionResult
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamData.BeforeDialogPlaybackState

internal suspend fun MachineDsl.beforeDialogPlaybackTransition(
        scope: ExecutorScope
): IActionResult = with(pDslDelegate) {
    playbackActive = true
    scope.stateData<BeforeDialogPlaybackState>().state
}
