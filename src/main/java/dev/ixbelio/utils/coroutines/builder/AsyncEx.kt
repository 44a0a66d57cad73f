package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Like [CoroutineScope.async], named for debugging; with a [lock], runs of blocks that share it
 * never overlap.
 */
public fun <T> CoroutineScope.asyncEx(
    name: String? = null,
    lock: Mutex? = null,
    block: suspend CoroutineScope.() -> T
): Deferred<T> = async(if (name.isNullOrEmpty()) EmptyCoroutineContext else CoroutineName(name)) {
    if (lock != null) lock.withLock { block() } else block()
}
