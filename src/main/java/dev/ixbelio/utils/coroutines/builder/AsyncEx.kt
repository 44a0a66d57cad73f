package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

/**
 * Erweiterte Version von [CoroutineScope.async]: [block] runs under [lock] when one is given, so
 * calls sharing the lock run one after the other. A failure (not a cancellation) goes to
 * [onCatch] and is thrown again to whoever awaits the result; [onFinally] runs at the end either
 * way.
 */
fun <T> CoroutineScope.asyncEx(
    name: String? = null,
    lock: Mutex? = null,
    isSuperVisionEnabled: Boolean = false,
    onCatch: suspend CoroutineScope.(throwable: Throwable) -> Unit = {},
    onFinally: suspend CoroutineScope.() -> Unit = {},
    block: suspend CoroutineScope.() -> T
): Deferred<T> = buildContext(coroutineContext, name, isSuperVisionEnabled).let { builtContext -> async(builtContext) {
    try {
        if (lock != null) lock.withLock { block() } else block()
    } catch (t: Throwable) {
        if (t !is CancellationException) {
            runOnCatch3(this, t, onCatch)
        }
        throw t
    } finally {
        runOnFinally2(this, onFinally)
    }
}.also { if (isSuperVisionEnabled) (builtContext[Job] as CompletableJob).complete() } }
