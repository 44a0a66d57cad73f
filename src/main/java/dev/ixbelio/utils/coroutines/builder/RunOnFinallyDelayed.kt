package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Executes a finally definition within the given coroutine scope.
 *
 * @param scope The coroutine scope passed to [onFinally].
 * @param onFinally The definition to be executed.
 */
suspend fun runOnFinallyDelayed(scope: CoroutineScope, onFinally: suspend CoroutineScope.() -> Unit) {
    // Passing scope does not switch the dispatcher or context the lambda runs in.
    onFinally.invoke(scope)
}
