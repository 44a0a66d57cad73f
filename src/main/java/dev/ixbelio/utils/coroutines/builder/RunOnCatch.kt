package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Executes a catch lambda within a coroutine scope.
 * It invokes the provided `onCatch` lambda with the caught throwable.
 *
 * @param scope The coroutine scope.
 * @param throwable The caught throwable.
 * @param onCatch The catch lambda to be executed.
 */
suspend fun runOnCatch(scope: CoroutineScope, throwable: Throwable, onCatch: suspend CoroutineScope.(Throwable) -> Unit) {
    // The throwable is only passed on, never rethrown; only failures from onCatch reach the
    // caller.
    onCatch.invoke(scope, throwable)
}
