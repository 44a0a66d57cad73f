/*
 * Runs a suspending block in a context built from the given or current one, with an optional start
 * delay, retries, per-call mutex and timeout, and returns resultOnCatch whenever no attempt
 * produces a value. With a timeout, the work is delegated to executeExInternal under
 * withTimeoutOrNull. Otherwise attempts run in a loop under the mutex, reporting errors through
 * onCatch, printing and logging.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * When supervision is enabled, the finally block completes the built context's Job, cast to
 * CompletableJob, on every exit, including thrown exceptions.
 */
suspend fun <T> withContextEx(
	resultOnCatch: T,
	context: CoroutineContext? = null,
	delayed: IDurationEx? = null,
	maxExecutions: Int = 1,
	retryDelay: IDurationEx? = null,
	timeout: IDurationEx? = null,
	mutex: Mutex? = null,
	printStackTrace: Boolean = UtilsSettings.PRINT_EXCEPTIONS,
	logStackTrace: Boolean = UtilsSettings.LOG_EXCEPTIONS,
	name: String? = null,
	isSuperVisionEnabled: Boolean = false,
	onCatch: suspend CoroutineScope.(Throwable) -> Unit = {},
	onFinally: suspend CoroutineScope.() -> Unit = {},
	block: suspend CoroutineScope.(isRetry: Boolean) -> T
) : T = buildContext(context ?: kotlinx.coroutines.currentCoroutineContext(), name = name, isSuperVisionEnabled = isSuperVisionEnabled).let { builtContext -> try { withContext(builtContext) {
	if (delayed != null) {
		delay(delayed)
	}
	// If cancellation arrived during the delay, the fallback is returned and block never runs.
	if (!coroutineContext.isActive) return@withContext resultOnCatch

	var result: T = resultOnCatch
	// withTimeoutOrNull yields null on expiry, so resultOnCatch is returned; a null from
	// executeExInternal also becomes resultOnCatch.
	if (timeout != null) withTimeoutOrNull(timeout.millis) {
		result = executeExInternal(
			scope = this,
			timeout = timeout,
			mutex = mutex,
			context = this@withContext.coroutineContext,
			maxExecutions = maxExecutions,
			printStackTrace = printStackTrace,
			logStackTrace = logStackTrace,
			onCatch = onCatch,
			onFinally = onFinally,
			retryDelay = retryDelay,
			block = block
		) ?: resultOnCatch
	}?.let {
		return@withContext result
	} ?: return@withContext resultOnCatch
	val startTime: Long

	startTime = System.currentTimeMillis()
	// A fresh Mutex is uncontended, so locking only serializes callers that pass the same mutex.
	val mutx = mutex ?: Mutex()
	mutx.withLock {
		val scp = CoroutineScope(coroutineContext)
		var success = false
		// Example: maxExecutions = 3 with two failures then success runs attempts 0, 1, 2, waiting
		// retryDelay before 1 and 2; zero or less skips block entirely.
		for (i in 0 until maxExecutions) {
			try {
				if (i > 0 && retryDelay != null) {
					delay(retryDelay)
				}
				result = scp.block(i > 0)
				success = true
			} catch (error: Throwable) {
				// Rethrows if this coroutine itself was cancelled, stopping retries.
				coroutineContext.ensureActive()
				if (error !is CancellationException) {
					success = false
					// Launched as children of the withContext job, so attempts continue
					// concurrently but withContext waits for them before returning.
					scp.launch {
						onCatch(error)
					}
					if (printStackTrace) {
						System.err.println("${error.javaClass.simpleName}: ${error.message}")
						error.printStackTrace()
					}
					if (logStackTrace) {
						logToFile(DefaultCoroutineScope(), error)
					}
				}
			} finally {
				// onFinally runs after a successful attempt or after the last attempt
				if (success || i == (maxExecutions - 1)) {
					scp.launch {
						onFinally()
					}
				}
			}
			if (success) break
		}
	}
	val endTime = System.currentTimeMillis()
	coroutineContext.isActive
	result
} } finally { if (isSuperVisionEnabled) (builtContext[Job] as CompletableJob).complete() } }
