package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the catch callback of [asyncEx] with the current scope and the caught throwable.
 */
suspend fun runOnCatch3(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) = onCatch.invoke(scope, throwable)
