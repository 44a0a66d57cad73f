/*
 * Runs a suspending block in repeated rounds, retrying failed attempts and optionally waiting
 * between rounds. Each round takes the lock, makes up to maxExecutions attempts in a fresh scope
 * built on the given context, and stops at the first attempt that returns normally. The value of
 * that attempt is stored in the shared result ref. Failures launch onCatch and may print or log
 * the throwable, and onFinally is launched at most once per round. The loop ends when no interval
 * is set or the context is no longer active.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.isActive
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException

private suspend fun CoroutineScope.executeExInternalLoop(
    timeout: IDurationEx,
    mutex: Mutex?,
    context: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    onFinally: suspend CoroutineScope.() -> Unit,
    retryDelay: IDurationEx?,
    result: Ref.ObjectRef<Any?>,
    block: suspend CoroutineScope.(Boolean) -> Any?,
    interval: IDurationEx?
) {
    while (true) {
        val startingTime = System.currentTimeMillis()
        // With no shared mutex a new Mutex is made each round, so the lock serializes rounds only
        // when callers pass the same mutex.
        val lock = mutex ?: Mutex()
        lock.withLock(null) {
            val scope = CoroutineScope(context)
            var executed = false
            for (i in 0 until maxExecutions) {
                // Only the first attempt has resuming false; it is passed to block and gates the
                // retry delay.
                val resuming = i > 0
                try {
                    if (resuming && retryDelay != null) {
                        delay(retryDelay)
                    }
                    result.element = scope.block(resuming)
                    executed = true
                } catch (thro: Throwable) {
                    // A cancellation is not reported; the next attempt follows.
                    if (thro !is CancellationException) {
                        executed = false
                        // onCatch runs in a launched coroutine, so the next attempt does not wait
                        // for it.
                        scope.launch { scope.onCatch(thro) }
                        if (printStackTrace) {
                            System.err.println(thro.javaClass.simpleName + ": " + thro.message)
                            thro.printStackTrace()
                        }
                        if (logStackTrace) {
                            DefaultCoroutineScope().logToFile(thro)
                        }
                    }
                } finally {
                    // onFinally runs after a success or after the last attempt.
                    if (executed || i == maxExecutions - 1) {
                        scope.launch { scope.onFinally() }
                    }
                }
                if (executed) break
            }
        }
        // Elapsed time covers lock waiting, every attempt and retry delays; the wait is this time
        // subtracted from the interval.
        val duration = System.currentTimeMillis() - startingTime
        if (interval != null) {
            if (context.isActive) {
                val waitTime = interval.minus(duration)
                if (waitTime.notZero) {
                    delay(waitTime)
                }
            }
            // Checked again after the wait, so a cancellation during the delay ends the loop
            // instead of starting another round.
            if (!context.isActive) {
                return
            }
        } else {
            // Without an interval exactly one round runs.
            return
        }
    }
}
