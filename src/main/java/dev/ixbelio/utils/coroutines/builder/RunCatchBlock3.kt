/*
 * Calls onCatch with scope as its receiver and the caught throwable as its argument.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend inline fun runCatchBlock3(
    scope: CoroutineScope, throwable: Throwable,onCatch: suspend CoroutineScope.(Throwable) -> Unit
){
    onCatch.invoke(scope, throwable)
}
