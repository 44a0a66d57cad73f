/*
 * Runs a suspending block under an optional timeout, retrying it up to maxExecutions times while
 * holding a mutex, and stores its value in the shared result reference. With an interval the whole
 * cycle repeats. Failures other than cancellation are reported through onCatch, optional printing
 * and file logging. onFinally is launched at most once per cycle.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.withTimeout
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

private suspend fun CoroutineScope.executeExInternalWithTimeout(
    timeout: IDurationEx?,
    mutex: Mutex?,
    context: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    onFinally: suspend CoroutineScope.() -> Unit,
    retryDelay: IDurationEx?,
    result: Ref.ObjectRef<Any?>,
    block: suspend CoroutineScope.(flagIsRetry: Boolean) -> Any?,
    interval: IDurationEx?
) = withTimeout(timeout) {
    do {
        val currentTime = System.currentTimeMillis()
        // Without a shared mutex a fresh one is made each cycle, so the lock never waits on other
        // callers.
        val currentMutex = mutex ?: Mutex()
        currentMutex.lock()
        try {
            // onCatch and onFinally are launched in this scope, built from context, so they are
            // not awaited here.
            val scope = CoroutineScope(context)
            var successful = false
            // With maxExecutions of zero or less the block never runs and result keeps its
            // previous value.
            for (execution in 0 until maxExecutions) {
                val isRetry = execution > 0
                try {
                    if (isRetry) {
                        retryDelay?.let { delay(it) }
                    }
                    result.element = block.invoke(scope, isRetry)
                    successful = true
                } catch (e: Throwable) {
                    // Rethrows if this coroutine was cancelled, so its own cancellation ends the
                    // retries instead of counting as a failure.
                    currentCoroutineContext().ensureActive()
                    // A CancellationException seen while still active is skipped without
                    // reporting, and the next execution follows.
                    if (e !is CancellationException) {
                        successful = false
                        scope.launch { onCatch.invoke(scope, e) }
                        if (printStackTrace) {
                            System.err.println("${e::class.java.simpleName}: ${e.message}")
                            e.printStackTrace()
                        }
                        if (logStackTrace) {
                            DefaultCoroutineScope().logToFile(e)
                        }
                    }
                } finally {
                    // onFinally runs after a success or after the last allowed execution
                    if (successful || execution == maxExecutions - 1) {
                        scope.launch { onFinally.invoke(scope) }
                    }
                }
                if (successful) break
            }
        } finally {
            currentMutex.unlock()
        }
        // The measured time includes waiting for the lock, every retry and each retryDelay.
        val executionTime = System.currentTimeMillis() - currentTime
        if (context.isActive) {
            interval?.let {
                // With a 1000 ms interval and a 300 ms cycle, the wait is 700 ms.
                val remaining = it - executionTime
                if (remaining.notZero) {
                    delay(remaining)
                }
            }
        }
    } while (interval != null && context.isActive)
}
