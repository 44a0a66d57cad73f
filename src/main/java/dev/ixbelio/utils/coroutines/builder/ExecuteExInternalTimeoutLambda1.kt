/*
 * Captures the settings of one timed execution, and when invoked runs only the onFinally callback
 * against the captured scope.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

internal class ExecuteExInternalTimeoutLambda1(
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val coroutineContext: CoroutineContext,
    private val maxExecutions: Int,
    private val printStackTrace: Boolean,
    private val logStackTrace: Boolean,
    private val onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    private val onFinally: suspend CoroutineScope.() -> Unit,
    private val retryDelay: IDurationEx,
    private val result: Ref.ObjectRef<Any?>,
    private val block: suspend CoroutineScope.(Any?) -> Any?,
    private val interval: IDurationEx
) {
    suspend operator fun invoke() {
        onFinally.invoke(scope)
    }
}
