package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs outer's finally handler with the scope captured at construction.
 */
private class ExecuteExFinally1(
    private val scope: CoroutineScope,
    private val outer: dev.ixbelio.utils.coroutines.builder.ExecuteExInternalBlock,
) {

    suspend fun run() {
        outer.onFinally(scope)
    }
}
