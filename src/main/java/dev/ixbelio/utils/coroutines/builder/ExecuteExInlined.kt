/*
 * Runs a suspending block under a mutex with bounded retries, repeating it on an interval when one
 * is given. Each run locks the mutex and tries the block up to maxExecutions times, waiting
 * retryDelay before each retry and storing the value in the shared result reference. Failures
 * launch onCatch and may print or log the throwable. onFinally is launched after a success or
 * after the last attempt, and the next run waits the interval less the run's elapsed time.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun CoroutineScope.executeExInlined(
    interval: IDurationEx?,
    timeout: IDurationEx?,
    mutex: Mutex?,
    coroutineContext: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    onCatch: (suspend CoroutineScope.(throwable: Throwable) -> Unit)?,
    onFinally: (suspend CoroutineScope.() -> Unit)?,
    retryDelay: IDurationEx?,
    result: Ref.ObjectRef<Any?>,
    block: suspend CoroutineScope.(isRetry: Boolean) -> Any?
) {
    do {
        val start = System.currentTimeMillis()
        // Without a given mutex a fresh one is used for every run
        val mx = mutex ?: Mutex(false)
        // The lock is held across every attempt of a run, so runs that share one mutex never
        // interleave their attempts.
        mx.withLock {
            // Handlers launched below belong to this new scope, so the next attempt or run does
            // not wait for them.
            CoroutineScope(context = coroutineContext).apply {
                var successful = false
                // With maxExecutions of 3 the attempts are i = 0, 1, 2, and the delay comes before
                // 1 and 2. A value of zero or less never calls block.
                for (i in 0 until maxExecutions) {
                    @Suppress("TooGenericExceptionCaught")
                    try {
                        val isRetry = i > 0
                        if (isRetry) {
                            retryDelay?.let { delay(it) }
                        }

                        // On failure the reference keeps its earlier value.
                        result.element = block(isRetry)
                        successful = true
                    } catch (e: Throwable) {
                        // Rethrows if the calling coroutine was cancelled, so cancellation ends
                        // the loop instead of counting as a failed attempt.
                        currentCoroutineContext().ensureActive()
                        // A CancellationException raised while still active is retried silently,
                        // without onCatch or output.
                        if (e !is CancellationException) {
                            successful = false
                            launch { onCatch?.invoke(this, e) }
                            @Suppress("PrintStackTrace", "ktlint:standard:no-consecutive-comments")
                            if (printStackTrace) {
                                // Direkt in Konsole ausgeben
                                System.err.println("${e::class.java.simpleName}: ${e.message}")
                                e.printStackTrace()
                            }
                            if (logStackTrace) {
                                DefaultCoroutineScope().logToFile(e)
                            }
                        }
                    } finally {
                        // onFinally runs after a success or after the last failed attempt
                        if (successful || i == maxExecutions - 1) {
                            launch { onFinally?.invoke(this) }
                        }
                    }
                    if (successful) {
                        break
                    }
                }
            }
        }

        val executionTime = System.currentTimeMillis() - start
        // The coroutineContext parameter shadows the scope's own context, so this check and the
        // loop condition follow it. Without an interval the loop runs once.
        if (coroutineContext.isActive) {
            interval?.let {
                val newInterval = it - executionTime
                if (newInterval.notZero) {
                    delay(newInterval)
                }
            }
        }
    } while (interval != null && coroutineContext.isActive)
}
