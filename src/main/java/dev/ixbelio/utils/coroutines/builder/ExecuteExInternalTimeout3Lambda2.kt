package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * throwable is fixed when constructed, so every invoke passes the same error to onCatch.
 */
internal class ExecuteExInternalTimeout3Lambda2(
    private val throwable: Throwable,
    private val scope: CoroutineScope,
    private val outer: ExecuteExInternalTimeout3
) {
    // onCatch runs in the scope this lambda is invoked on, not in the captured one
    suspend operator fun invoke(receiverScope: CoroutineScope) {
        outer.onCatch.invoke(receiverScope, throwable)
    }
}
