/*
 * Defines a suspend lambda of arity two whose body runs onFinally, called with the scope captured
 * at construction rather than the receiver. A call to invoke goes through create, which clones the
 * captured values into a new instance with label reset to 0 and the receiver stored in p. It then
 * enters invokeSuspend with a successful Unit. Across a suspension, label makes sure onFinally is
 * started only once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

@Suppress(
    "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
@JvmSuppressWildcards
class `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$7`(
    completion: Continuation<*>?,
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val context: CoroutineContext,
    private val maxExecutions: Int,
    private val printStackTrace: Boolean,
    private val logStackTrace: Boolean,
    private val onCatch: Function3<Any?, Any?, Any?, Any?>,
    private val onFinally: Function2<Any?, Any?, Any?>,
    private val retryDelay: IDurationEx,
    private val resultRef: Ref.ObjectRef<*>,
    private val block: Function3<Any?, Any?, Any?, Any?>,
    private val interval: IDurationEx
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // Receiver scope handed over in create
    private var p: CoroutineScope? = null

    // State of the body: 0 before onFinally runs, 1 after it has been started
    private var label = 0

    /**
     * Rethrows a failed $result; onFinally gets the captured scope, not p, and the call ends with
     * Unit unless onFinally suspends.
     */
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        // Dispatch on label: 0 runs onFinally, 1 handles the resume after it suspended, and
        // anything else throws IllegalStateException.
        when (label) {
            0 -> {
                `$result`.getOrThrow()
                // Label is set first, so a resume after onFinally suspended goes to branch 1 and
                // does not call it again.
                label = 1
                if (onFinally.invoke(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            // The resumed value is only checked: a failure from onFinally is rethrown, and a
            // success value is discarded.
            1 -> `$result`.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(`value`: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$7`(
            completion as Continuation<Unit>,
            scope,
            mutex,
            context,
            maxExecutions,
            printStackTrace,
            logStackTrace,
            onCatch,
            onFinally,
            retryDelay,
            resultRef,
            block,
            interval
        )
        // The receiver is cast to CoroutineScope; null passes, while any other type throws
        // ClassCastException.
        copy.p = `value` as CoroutineScope?
        return copy
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Starts the copy right away; the return is Unit when onFinally completes without
        // suspending, and the suspension marker otherwise.
        return (this.create(p1, p2 as Continuation<*>) as
                `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$7`).invokeSuspend(Result.success(Unit))
    }

    /**
     * Same body as invokeSuspend without its state handling; edit both together.
     */
    fun `invokeSuspend$$forInline`(result: Any?): Any? {
        onFinally.invoke(scope, this)
        return Unit
    }
}
