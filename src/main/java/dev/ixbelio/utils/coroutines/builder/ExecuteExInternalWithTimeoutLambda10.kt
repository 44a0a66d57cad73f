/*
 * Wraps a caught Throwable so that invoking this object with a scope runs the onCatch handler on
 * it. Of all the captured values, invoke reads only throwable and onCatch, and the handler runs
 * with the caller's scope as its receiver.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

/** Hands the caught [throwable] to [onCatch], using the scope this block runs in. */
class ExecuteExInternalWithTimeoutLambda10(
    private val throwable: Throwable,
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
     * Suspends until onCatch returns and throws away whatever it returns. Anything onCatch throws
     * comes straight out of invoke.
     */
    suspend operator fun invoke(receiverScope: CoroutineScope) {
        // receiverScope becomes the handler's this, so onCatch sees the scope passed here and not
        // the stored scope.
        onCatch(receiverScope, throwable)
    }
}
