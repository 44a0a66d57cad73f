/*
 * Invoking this object runs the stored onFinally handler with the stored scope as its receiver. Of
 * the captured values, invoke reads only onFinally and scope, so the result and other captures
 * stay untouched here.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

/** Runs [onFinally] on the captured [scope], not on the scope this block runs in. */
class ExecuteExInternalWithTimeoutLambda11(
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val coroutineContext: CoroutineContext,
    private val maxExecutions: Int,
    private val printStackTrace: Boolean,
    private val logStackTrace: Boolean,
    private val onCatch: suspend CoroutineScope.(Throwable) -> Any?,
    private val onFinally: suspend CoroutineScope.() -> Any?,
    private val retryDelay: IDurationEx,
    private val result: Ref.ObjectRef<Any?>,
    private val block: suspend CoroutineScope.(Any?) -> Any?,
    private val interval: IDurationEx
) {

    /**
     * receiverScope is accepted but never read. Suspends until onFinally finishes and discards
     * what it returns.
     */
    suspend operator fun invoke(receiverScope: CoroutineScope) {
        // Anything onFinally throws comes out of invoke unchanged. Passing the stored scope means
        // the handler's this does not depend on the caller's scope.
        onFinally(scope)
    }
}
