package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Executes a finally definition within a given coroutine scope.
 *
 * @param scope The coroutine scope passed to [onFinally].
 * @param onFinally The definition to be executed.
 */
suspend fun runOnFinallyRetry(scope: CoroutineScope, onFinally: suspend CoroutineScope.() -> Unit) {
    // Runs inline, without launching a coroutine; exceptions from onFinally propagate to the
    // caller.
    onFinally.invoke(scope)
}
