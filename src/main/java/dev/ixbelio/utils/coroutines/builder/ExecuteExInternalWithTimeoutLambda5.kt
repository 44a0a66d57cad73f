/*
 * Holds a suspend lambda that takes a receiver and a continuation and calls onFinally with the
 * scope given at construction. Control runs from invoke to create, which copies every captured
 * value into a new instance with label 0 and the receiver in p, and then to invokeSuspend. Label
 * records whether onFinally has been started, which keeps it from running twice across a
 * suspension. The receiver p is stored, but the body does not read it.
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

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
@JvmSuppressWildcards
class `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$5`(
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

    // Resume state: 0 before onFinally runs, 1 after it has been started
    private var label = 0

    /**
     * A failed incoming result is rethrown; onFinally always gets the captured scope, its
     * suspension marker is passed on, and Unit is returned once it completes.
     */
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        // Label 0 means first entry and label 1 means resumption after onFinally suspended; any
        // other value throws IllegalStateException.
        when (label) {
            0 -> {
                `$result`.getOrThrow()
                // Updated before onFinally is called, because once onFinally returns the
                // suspension marker, the next entry must land in branch 1.
                label = 1
                val r = this.onFinally.invoke(scope, this)
                if (r === COROUTINE_SUSPENDED) return r
            }
            // On resumption the result carries the outcome of onFinally: a failure is rethrown,
            // and a success falls through to Unit.
            1 -> `$result`.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(`value`: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$5`(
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
        copy.p = `value` as CoroutineScope?
        return copy
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each call works on a fresh copy, so one instance can be invoked more than once without
        // sharing label state.
        return (this.create(p1, p2 as Continuation<*>) as `ExecuteExInternalKt$executeExInternal$$inlined$withTimeout$lambda$5`).invokeSuspend(
            Result.success(Unit)
        )
    }

    /**
     * Mirrors the onFinally call in invokeSuspend, without the resume state handling.
     */
    fun `invokeSuspend$$forInline`(result: Any?): Any? {
        onFinally.invoke(scope, this)
        return Unit
    }
}
