package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * NonCancellable lets onCatch run and suspend to completion even after the calling coroutine was
 * cancelled.
 */
private suspend fun catchAfterTimeout1(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) = withContext(NonCancellable) {

    // onCatch runs on the scope of this block, not on the caller's scope
    onCatch.invoke(this, throwable)
}
