/*
 * Invokes the finally lambda with scope as receiver and ignores what it returns.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend inline fun runFinallyBlock5(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit?
){
    onFinally.invoke(scope)
}
