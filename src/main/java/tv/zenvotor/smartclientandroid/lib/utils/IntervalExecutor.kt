/*
 * Passes interval, scope and the after-stop flag on to AbsIntervalExecutor, and takes callback and
 * onActiveStateChanged, which is a no-op by default.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.coroutines.scope.CoroutineScopeEx
import dev.ixbelio.utils.time.duration.IDurationEx

open class IntervalExecutor(
    interval: IDurationEx,
    scope: CoroutineScopeEx,
    executeAtLeastOneTimeAfterStop: Boolean = false,
    override val onActiveStateChanged: () -> Unit = { },
    override val callback: suspend () -> Unit
) : AbsIntervalExecutor(
    interval,
    scope,
    executeAtLeastOneTimeAfterStop
)
