package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.withTimeout
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Runs block up to maxExecutions times until one attempt returns, then repeats that whole run
 * while interval is set and the given context stays active. For example, with maxExecutions 3 and
 * two failures before a success, onCatch is launched twice, retryDelay is awaited twice and
 * onFinally is launched once.
 */
@Suppress("LongParameterList")
internal suspend inline fun <T> CoroutineScope.executeExInternalWithTimeout(
    mutex: Mutex?,
    coroutineContext: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    crossinline onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    crossinline onFinally: suspend CoroutineScope.() -> Unit,
    retryDelay: IDurationEx?,
    result: Ref.ObjectRef<T?>,
    interval: IDurationEx?,
    crossinline block: suspend CoroutineScope.(re: Boolean) -> T?
) {
    do {
        val start = System.currentTimeMillis()
        (mutex ?: Mutex()).withLock {
            // This scope, built from the given context, is the receiver of block, and onCatch and
            // onFinally are launched in it without being awaited.
            CoroutineScope(coroutineContext).apply {
                var succeeded = false
                // With maxExecutions zero or less, no attempt runs, result stays unchanged and
                // onFinally is never launched.
                for (r in 0 until maxExecutions) {
                    val retry = r > 0

                    try {
                        if (retry && retryDelay != null) delay(retryDelay)
                        // A failed attempt leaves result holding the last successful value, also
                        // across interval passes.
                        result.element = block(retry)
                        succeeded = true
                    } catch (t: Throwable) {
                        // Checks the caller's context, so a cancelled caller rethrows here instead
                        // of retrying.
                        currentCoroutineContext().ensureActive()
                        try {
                            // Cancellation is not passed to onCatch or logged.
                            if (t !is CancellationException) {
                                succeeded = false
                                // The next retry does not wait for onCatch and may start while it
                                // still runs.
                                launch { onCatch(t) }

                                if (printStackTrace) {
                                    System.err.println("${t::class.java.simpleName}: ${t.message}")
                                    t.printStackTrace()
                                }
                                if (logStackTrace) {
                                    DefaultCoroutineScope().logToFile(t)
                                }
                            }
                        } finally {
                            //onFinally only runs after a success or after the last execution
                            if (succeeded || r == maxExecutions - 1) launch { onFinally() }
                        }
                        continue
                    }
                    launch { onFinally() }
                    break
                }
            }
        }

        val end = System.currentTimeMillis()
        val duration = end - start

        // isActive reads the context parameter, not the caller's, and a context without a Job
        // counts as active.
        if (interval != null && coroutineContext.isActive) {
            // With an interval of 1000 ms and a run of 300 ms, the next pass starts after 700 ms.
            val time = interval - duration
            //only delay for the part of the interval that was not used by the execution
            if (time.notZero) {
                delay(time)
            }
        }
    } while (interval != null && coroutineContext.isActive)
}

/**
 * Runs [block] as [executeExInternalWithTimeout] does, without repetition, and cancels it when
 * [timeout] runs out (a null timeout lets it run to the end). Returns the result of the
 * successful attempt, or null when no attempt succeeded.
 */
@Suppress("LongParameterList")
internal suspend fun <T> executeExInternal(
    scope: CoroutineScope,
    timeout: IDurationEx?,
    mutex: Mutex?,
    context: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    onFinally: suspend CoroutineScope.() -> Unit,
    retryDelay: IDurationEx?,
    block: suspend CoroutineScope.(isRetry: Boolean) -> T
): T? {
    // The inner call writes each success into this holder so the value can be read after
    // withTimeout returns.
    val result = Ref.ObjectRef<T?>()
    withTimeout(timeout) {
        // A null interval makes the do-while body run once.
        scope.executeExInternalWithTimeout(
            mutex, context, maxExecutions, printStackTrace, logStackTrace,
            onCatch, onFinally, retryDelay, result, null, block
        )
    }
    return result.element
}
