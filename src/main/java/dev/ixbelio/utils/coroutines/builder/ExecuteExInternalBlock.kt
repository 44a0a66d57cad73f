/*
 * Runs a block with retries under a lock, optionally repeating on a fixed interval. Each round
 * takes the lock, tries the block until one attempt succeeds, and stores that value in the shared
 * result reference. Failure and finish handlers are launched in a scope built from the caller's
 * context and are not awaited.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Inner loop of executeExInternal: runs [block] up to [maxExecutions] times under [mutex]
 * and repeats everything every [interval] while [coroutineContext] is active.
 */
internal suspend fun executeExInternalBlock(
    timeout: IDurationEx?,
    mutex: Mutex?,
    coroutineContext: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    onCatch: suspend CoroutineScope.(t: Throwable) -> Unit,
    onFinally: suspend CoroutineScope.() -> Unit,
    retryDelay: IDurationEx?,
    result: Ref.ObjectRef<Any?>,
    block: suspend CoroutineScope.(isRetry: Boolean) -> Any,
    interval: IDurationEx?
) {
    do {
        val intervalStart = System.currentTimeMillis()
        // Without a caller mutex, a new one is made each round, so this lock only orders this call
        // and not other callers.
        val innerMutex = mutex ?: Mutex()
        innerMutex.lock()
        try {
            val executionScope = CoroutineScope(coroutineContext)
            var finished = false
            // If maxExecutions is zero or less, the block never runs and result keeps its earlier
            // value.
            for (i in 0 until maxExecutions) {
                val isRetry = i > 0
                try {
                    if (isRetry && retryDelay != null) {
                        retryDelay.delay()
                    }
                    result.element = executionScope.block(isRetry)
                    finished = true
                } catch (t: Throwable) {
                    if (t !is CancellationException) {
                        finished = false
                        // onCatch is launched and not awaited, so it may still be running when the
                        // next attempt starts.
                        executionScope.launch { onCatch(t) }
                        if (printStackTrace) {
                            System.err.println("${t::class.java.simpleName}: ${t.message}")
                            t.printStackTrace()
                        }
                        if (logStackTrace) {
                            DefaultCoroutineScope().logToFile(t)
                        }
                    }
                } finally {
                    // onFinally runs after a successful execution or after the last attempt
                    if (finished || i == maxExecutions - 1) {
                        executionScope.launch { onFinally.invoke(executionScope) }
                    }
                }
                if (finished) break
            }
        } finally {
            // The lock is released before the interval wait, so other holders of the same mutex
            // can run between rounds.
            innerMutex.unlock()
        }

        if (coroutineContext.isActive && interval != null) {
            // The round's own run time is subtracted so that rounds start about one interval
            // apart, and a zero remainder skips the delay.
            val execTime = System.currentTimeMillis() - intervalStart
            (interval - execTime).takeIf { it.notZero }?.delay()
        }
    } while (interval != null && coroutineContext.isActive)
}
