/*
 * Hands a caught throwable and its coroutine scope to a suspending handler, inlined into the
 * caller.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Executes the `onCatch` block.
 */
internal suspend inline fun executeExCatch(
    scope: CoroutineScope,
    e: Throwable,
    onCatch: suspend (CoroutineScope, Throwable) -> Unit
) {
    onCatch(scope, e)
}
