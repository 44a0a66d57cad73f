/*
 * Forwards invoke to outer.onFinally, which is read at call time, and passes the captured scope.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal class ExecuteExInternalTimeout3Lambda4(
    private val scope: CoroutineScope,
    private val outer: ExecuteExInternalTimeout3
) {
    suspend operator fun invoke() {
        outer.onFinally.invoke(scope)
    }
}
