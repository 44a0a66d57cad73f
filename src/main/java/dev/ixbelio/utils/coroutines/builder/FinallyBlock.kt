package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Handles the finally block.
 * 
 * @property scope the current [CoroutineScope].
 * @property mutex the current [Mutex].
 * @property context the current [CoroutineContext].
 * @property maxExecutions the maximum number of executions.
 * @property printStackTrace whether stack traces are printed.
 * @property logStackTrace whether stack traces are logged.
 * @property onCatch the current onCatch block.
 * @property onFinally the current onFinally block.
 * @property retryDelay the delay between each retry.
 * @property result the current result.
 * @property block the current block.
 * @property interval the interval between executions.
 */
class FinallyBlock(
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val context: CoroutineContext,
    private val maxExecutions: Int,
    private val printStackTrace: Boolean,
    private val logStackTrace: Boolean,
    private val onCatch: suspend CoroutineScope.(throwable: Throwable?) -> Unit,
    private val onFinally: suspend CoroutineScope.() -> Unit,
    private val retryDelay: IDurationEx,
    private val result: Ref.ObjectRef<*>,
    private val block: suspend CoroutineScope.(Any?) -> Any?,
    private val interval: IDurationEx,
) {
    // region run

    /**
     * Run current finally block.
     */
    internal suspend fun run() = onFinally(scope)

    // endregion run
}
