package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the finally callback of [asyncEx] with the captured scope.
 */
suspend fun runOnFinally2(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) = onFinally.invoke(scope)
