package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * Erweiterte Version von [CoroutineScope.launch] mit zusätzlichen Features wie
 * Intervall-Wiederholungen, Timeouts, Retries und Fehlerbehandlung.
 *
 * @param coroutineScope Der Scope, in dem die Coroutine gestartet wird.
 * @param interval Wiederholungsintervall der Ausführung.
 * @param delayed Verzögerung vor dem ersten Start.
 * @param maxExecutions Maximale Anzahl der Ausführungsversuche bei Fehlern.
 * @param retryDelay Wartezeit zwischen Wiederholungen.
 * @param timeout Maximale Laufzeit der gesamten Ausführung.
 * @param mutex Optionales Mutex zum Synchronisieren.
 * @param printStackTrace Exception Stacktrace wird in console ausgegeben.
 * @param logStackTrace Stacktrace wird in eine logfile geschrieben.
 * @param name Name der Coroutine.
 * @param isSuperVisionEnabled Wenn true, wird Supervision aktiviert.
 * @param onCatch Wird bei jedem Fehler (außer CancellationException) aufgerufen.
 * @param onFinally Wird nach einem erfolgreichen oder dem letzten Versuch aufgerufen.
 * @param block Der auszuführende Code mit `retry: Boolean`.
 */
public fun launchEx(
    coroutineScope: CoroutineScope = DefaultCoroutineScope(),
    interval: IDurationEx? = null,
    delayed: IDurationEx? = null,
    maxExecutions: Int = 1,
    retryDelay: IDurationEx? = null,
    timeout: IDurationEx? = null,
    mutex: Mutex? = null,
    printStackTrace: Boolean = UtilsSettings.PRINT_EXCEPTIONS,
    logStackTrace: Boolean = UtilsSettings.LOG_EXCEPTIONS,
    name: String? = null,
    isSuperVisionEnabled: Boolean = false,
    onCatch: suspend CoroutineScope.(throwable: Throwable) -> Unit = {},
    onFinally: suspend CoroutineScope.() -> Unit = {},
    block: suspend CoroutineScope.(retry: Boolean) -> Unit
) = coroutineScope.launchEx(
    coroutineContext = coroutineScope.coroutineContext,
    interval = interval,
    delayed = delayed,
    maxExecutions = maxExecutions,
    retryDelay = retryDelay,
    timeout = timeout,
    mutex = mutex,
    printStackTrace = printStackTrace,
    logStackTrace = logStackTrace,
    name = name,
    isSuperVisionEnabled = isSuperVisionEnabled,
    onCatch = onCatch,
    onFinally = onFinally,
    block = block
)

public fun CoroutineScope.launchEx(
    coroutineContext: CoroutineContext = this.coroutineContext,
    interval: IDurationEx? = null,
    delayed: IDurationEx? = null,
    maxExecutions: Int = 1,
    retryDelay: IDurationEx? = null,
    timeout: IDurationEx? = null,
    mutex: Mutex? = null,
    printStackTrace: Boolean = UtilsSettings.PRINT_EXCEPTIONS,
    logStackTrace: Boolean = UtilsSettings.LOG_EXCEPTIONS,
    name: String? = null,
    isSuperVisionEnabled: Boolean = false,
    onCatch: suspend CoroutineScope.(throwable: Throwable) -> Unit = {},
    onFinally: suspend CoroutineScope.() -> Unit = {},
    block: suspend CoroutineScope.(retry: Boolean) -> Unit
): Job = buildContext(
    coroutineContext,
    name,
    isSuperVisionEnabled
).let { builtContext -> launch(context = builtContext) {
    delayed?.let { delay(it) }
    if (!coroutineContext.isActive) return@launch
    // Without a caller-supplied mutex, each call gets its own, so it only serialises this job's
    // own passes. Pass a shared mutex to serialise several launchEx jobs.
    val mutex = mutex ?: Mutex()

    /**
     * Führt den Handler-Block mit Retry-Logik und Intervall-Wiederholung aus.
     */
    suspend fun executeLoop() {
        while (true) {
            val start = System.currentTimeMillis()
            mutex.lock()
            try {
                val scope = CoroutineScope(currentCoroutineContext())
                var success = false

                // maxExecutions is the total number of attempts. With 0 or less, block and
                // onFinally never run.
                for (retries in 0 until maxExecutions) {
                    val retry = retries > 0
                    try {
                        if (retry) {
                            retryDelay?.let {
                                delay(it)
                            }
                        }

                        scope.block(retry)

                        success = true
                    } catch (t: Throwable) {
                        currentCoroutineContext().ensureActive()
                        // Abbrüche werden nicht als Fehler behandelt
                        if (t !is CancellationException) {
                            success = false
                            // onCatch runs in a separate coroutine that is not awaited, so the
                            // next retry may start before it finishes.
                            scope.launch {
                                onCatch(t)
                            }
                            if (printStackTrace) {
                                System.err.println("${t::class.java.simpleName}: ${t.message}")
                                t.printStackTrace()
                            }
                            if (logStackTrace) {
                                // Logging uses its own scope, so it is not tied to this job's
                                // lifetime.
                                logToFile(DefaultCoroutineScope(), t)
                            }
                        }
                    } finally {
                        // onFinally nach Erfolg oder nach dem letzten Versuch
                        if (success || retries == maxExecutions - 1) {
                            scope.launch {
                                onFinally()
                            }
                        }
                    }

                    if (success) break
                }
            } finally {
                // Unlocking in finally keeps the mutex from staying locked when a pass throws or
                // is cancelled.
                mutex.unlock()
            }

            val end = System.currentTimeMillis()
            val duration = end - start

            if (currentCoroutineContext().isActive && interval != null) {
                // The wait counts from the start of the pass, including mutex wait and retries.
                // For example, an interval of 1000 ms and a 300 ms pass leave 700 ms to wait.
                val remaining = interval - duration
                if (remaining.notZero) {
                    delay(remaining)
                }
            }

            // Without an interval the block runs for a single pass only.
            if (interval == null || !currentCoroutineContext().isActive) break
        }
    }

    // The timeout covers every retry and every interval repetition, but not the initial delay.
    // When it expires, the whole repeating loop is cancelled.
    if (timeout != null) {
        withTimeout(timeout.millis) {
            executeLoop()
        }
    } else {
        executeLoop()
    }
}.also { if (isSuperVisionEnabled) (builtContext[Job] as CompletableJob).complete() } }
