/*
 * Wraps a call to onFinally as a two-argument suspend lambda. invoke builds a fresh copy through
 * create, stores the receiver in p, and starts invokeSuspend with a successful Unit result. The
 * body is a two-state machine on label, so onFinally runs once even if it suspends and the
 * continuation is resumed later. The body reads only onFinally and scope; the other constructor
 * values are just copied into each new instance in create.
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
class `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$4`(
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

    // State of the body: 0 before onFinally runs, 1 once it has been started
    private var label: Int = 0

    /**
     * Runs onFinally with the captured scope rather than the receiver p, passing on the suspension
     * marker when it suspends and rethrowing a failed $result on resume; otherwise yields Unit.
     */
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        when (label) {
            0 -> {
                `$result`.getOrThrow()
                // Setting label before the call matters: if onFinally suspends and later resumes
                // this continuation, execution enters branch 1 and onFinally is not run a second
                // time.
                label = 1
                val r = this.onFinally.invoke(scope, this)
                if (r === COROUTINE_SUSPENDED) return r
            }
            // Resume path: a failure from onFinally is rethrown here, while a success value is
            // dropped and Unit is returned.
            1 -> `$result`.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(`value`: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$4`(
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
        // Only the receiver comes from the call; a value that is not a CoroutineScope fails this
        // cast with ClassCastException, while null is accepted.
        copy.p = `value` as CoroutineScope?
        return copy
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The new copy starts at label 0 with a success Unit, so the first getOrThrow passes; the
        // caller gets either Unit or the suspension marker.
        return (this.create(p1, p2 as Continuation<*>) as
                `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$4`).invokeSuspend(Result.success(Unit))
    }

    /**
     * Same body as invokeSuspend without its resume state handling; change both together.
     */
    fun `invokeSuspend$$forInline`(result: Any?): Any? {
        onFinally.invoke(scope, this)
        return Unit
    }
}
