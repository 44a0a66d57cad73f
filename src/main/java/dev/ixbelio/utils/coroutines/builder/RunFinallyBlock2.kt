/*
 * Calls onFinally with scope as receiver; its nullable Unit result is discarded.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend inline fun runFinallyBlock2(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit?
){
    onFinally.invoke(scope)
}
