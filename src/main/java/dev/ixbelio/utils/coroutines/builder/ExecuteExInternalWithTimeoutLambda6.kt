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
class `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$6`(
    private val throwable: Throwable,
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

    // Receiver scope handed over in create; passed on to onCatch
    private var p: CoroutineScope? = null

    // Resume point of invokeSuspend: 0 before onCatch is called, 1 after it has been started
    private var label = 0

    /**
     * Uses the receiver p from create, not the captured scope, together with the throwable fixed
     * at construction; a failed $result is rethrown, a suspension is passed on, else Unit is returned.
     */
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        `$result`.getOrThrow()
        if (label == 0) {
            label = 1
            if (onCatch.invoke(p, throwable, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        }
        return Unit
    }

    override fun create(`value`: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The throwable is passed first and copied unchanged, so every start reports the same
        // error.
        val copy = `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$6`(
            throwable,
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
        // p stays null when create receives null, and onCatch then sees a null scope.
        copy.p = `value` as CoroutineScope?
        return copy
    }

    /**
     * Runs the body immediately on the calling thread; p2 must be a Continuation or the cast
     * throws.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (this.create(p1, p2 as Continuation<*>) as
                `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$6`).invokeSuspend(Result.success(Unit))
    }

    /**
     * Mirrors invokeSuspend without its resume state handling; keep both in step.
     */
    fun `invokeSuspend$$forInline`(result: Any?): Any? {
        onCatch.invoke(p, throwable, this)
        return Unit
    }
}
