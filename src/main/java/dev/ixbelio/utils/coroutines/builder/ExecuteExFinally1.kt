/*
 * Runs a suspending finally handler on a coroutine scope, either from an inline lambda or through
 * a wrapper class.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Executes the `onFinally` block.
 */
internal suspend inline fun executeExFinally1(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) {
    onFinally(scope)
}

/**
 * Keeps the scope and an ExecuteExInternalBlock so that run can pass that scope to the block's
 * onFinally later.
 */
private class ExecuteExFinally1(
    private val scope: CoroutineScope,
    private val outer: ExecuteExInternalBlock,
) {

    suspend fun run() {
        outer.onFinally(scope)
    }
}
