/*
 * Runs the onFinally callback once as a two-argument suspendable function. invoke builds a fresh
 * instance through create and starts it with a success of Unit, and invokeSuspend calls onFinally
 * with the stored scope and the instance itself as continuation. create copies every constructor
 * value unchanged into each new instance, so repeated invocations share the same callbacks and the
 * same result holder.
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

@Suppress("RedundantSuspendModifier")
class ExecuteExInternalKt10(
    completion: Continuation<Any?>?,
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val coroutineContext: CoroutineContext,
    private val maxExecutions: Int,
    private val printStackTrace: Boolean,
    private val logStackTrace: Boolean,
    private val onCatch: Function3<CoroutineScope, Throwable, Continuation<Unit>, Any?>,
    private val onFinally: Function2<CoroutineScope, Continuation<Unit>, Any?>,
    private val retryDelay: IDurationEx?,
    private val result: Ref.ObjectRef<*>,
    private val block: Function3<*, *, *, *>,
    private val interval: IDurationEx?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Stays 0 until onFinally has been called once and is 1 afterwards; any nonzero value makes
     * invokeSuspend treat the call as a resumption.
     */
    private var label = 0

    override
    fun invokeSuspend(result: Result<Any?>): Any?
    {
        // onFinally receives this instance as its continuation; if it suspends, the marker is
        // passed on and the resumption completes with Unit.
        if (label == 0) {
            label = 1
            if (onFinally.invoke(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        } else {
            result.getOrThrow()
        }

        return Unit
    }

    override
    fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>
    {
        return ExecuteExInternalKt10(completion as Continuation<Any?>, scope, mutex, coroutineContext,
            maxExecutions, printStackTrace, logStackTrace, onCatch, onFinally, retryDelay, result, block,
            interval)
    }

    override
    fun invoke(p1: Any?, p2: Any?): Any?
    {
        // p2 must be a Continuation or the cast throws ClassCastException; p1 goes to create,
        // which ignores it.
        return (create(p1, p2 as Continuation<*>) as ExecuteExInternalKt10).invokeSuspend(Result.success(Unit))
    }
}
