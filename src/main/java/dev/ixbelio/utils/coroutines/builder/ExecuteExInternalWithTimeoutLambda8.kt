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

/**
 * UNCHECKED_CAST is needed for the Continuation casts below.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
@JvmSuppressWildcards
class `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$8`(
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
    private val interval: IDurationEx,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // Receiver scope handed over in create
    private var p: CoroutineScope? = null

    // Resume point of invokeSuspend
    private var label: Int = 0

    /**
     * A failed result is rethrown; onFinally is called once with the captured scope, its suspension
     * marker is passed on, and Unit is returned when it completes.
     */
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        when (label) {
            0 -> {
                `$result`.getOrThrow()
                label = 1
                if (onFinally.invoke(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> `$result`.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(`value`: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Builds a fresh instance per start so continuation state is not shared; only completion
        // and the receiver change.
        val copy = `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$8`(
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
        // Accepts null; any other non-scope value fails this cast.
        copy.p = `value` as CoroutineScope?
        return copy
    }

    /**
     * Creates and runs at once; the suspension marker is returned if the body suspends.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (this.create(p1, p2 as Continuation<*>) as
                `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$8`).invokeSuspend(Result.success(Unit))
    }

    /**
     * Keep in step with invokeSuspend, which adds only the resume state handling.
     */
    fun `invokeSuspend$$forInline`(result: Any?): Any? {
        onFinally.invoke(scope, this)
        return Unit
    }
}
