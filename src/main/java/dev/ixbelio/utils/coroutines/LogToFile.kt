package dev.ixbelio.utils.coroutines

import dev.ixbelio.utils.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Writes the stack trace of [throwable] to the app's log, in a coroutine of this scope so the
 * caller never waits for it.
 */
fun CoroutineScope.logToFile(throwable: Throwable): Job = launch {
    Log.e("${throwable::class.java.simpleName}: ${throwable.message}\n${throwable.stackTraceToString()}")
}

/**
 * Same as [CoroutineScope.logToFile], with the scope as first argument.
 */
@JvmName("logToFileIn")
fun logToFile(scope: CoroutineScope, throwable: Throwable): Job = scope.logToFile(throwable)
