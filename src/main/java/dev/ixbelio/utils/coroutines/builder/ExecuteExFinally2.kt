/*
 * Runs a suspending finally handler on the given scope, with the lambda inlined into the caller.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Executes the `onFinally` block.
 */
internal suspend inline fun executeExFinally2(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) {
    onFinally(scope)
}
