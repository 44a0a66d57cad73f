/*
 * Hands a shared flow's first value to a callback, at once when a value is replayed, else from a
 * launched coroutine.
 */
package de.syvovio.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

fun <T> SharedFlow<T>.withCachedOrLaunch(
    scope: CoroutineScope,
    block: (T) -> Unit
): Job? {
    val cached = replayCache.firstOrNull()
    // A replayed null counts as no cache, so delivery goes through the launched coroutine.
    return if (cached == null) {
        scope.launch { block(first()) }
    } else {
        block(cached)
        null
    }
}
