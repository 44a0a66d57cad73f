package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the finally callback of [withContextEx] with the captured scope.
 */
suspend fun runOnFinally14(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) = onFinally.invoke(scope)
