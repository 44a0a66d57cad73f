package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Invokes [onFinally] with the given coroutine scope as receiver.
 *
 * @param scope The coroutine scope passed to [onFinally].
 * @param onFinally The definition to be executed.
 */
suspend fun runOnFinally(scope: CoroutineScope, onFinally: suspend CoroutineScope.() -> Unit) {
    // Runs inline in the caller's coroutine; scope only supplies the receiver.
    onFinally.invoke(scope)
}
