/*
 * Runs onFinally against the given scope, inlined into the suspending caller.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend inline fun runFinallyBlock4(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit?
){
    onFinally.invoke(scope)
}
