/*
 * Holds a scope and an ExecuteExInternalBlock so that run() calls the block's onFinally with that
 * stored scope.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private class ExecuteExFinally4(
    private val scope: CoroutineScope,
    private val outer: dev.ixbelio.utils.coroutines.builder.ExecuteExInternalBlock,
) {

    suspend fun run() {
        // The stored scope is passed, since run() is not an extension on the caller's scope.
        outer.onFinally(scope)
    }
}
