package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private class ExecuteExFinally3(
    private val scope: CoroutineScope,
    private val outer: dev.ixbelio.utils.coroutines.builder.ExecuteExInternalBlock,
) {

    suspend fun run() {
        // Uses the captured scope; run has no receiver scope to pass instead.
        outer.onFinally(scope)
    }
}
