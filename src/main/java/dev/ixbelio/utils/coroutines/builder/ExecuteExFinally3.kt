/*
 * Invokes a suspending finally handler on a coroutine scope, either inline or through a private
 * wrapper class.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Executes the `onFinally` block.
 */
internal suspend inline fun executeExFinally3(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) {
    onFinally(scope)
}

/**
 * Stores the scope and an ExecuteExInternalBlock, and run forwards that scope to the block's
 * onFinally.
 */
private class ExecuteExFinally3(
    private val scope: CoroutineScope,
    private val outer: ExecuteExInternalBlock,
) {

    suspend fun run() {
        outer.onFinally(scope)
    }
}
