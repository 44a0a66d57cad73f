/*
 * Runs outer's onFinally once as a two-argument suspendable function. invoke makes a fresh
 * instance through create and starts it with Unit, and invokeSuspend calls onFinally with the
 * stored scope and itself as continuation, returning the suspension marker if onFinally suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package dev.ixbelio.utils.coroutines.builder

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Internal coroutine function.
 */
@Suppress("RedundantSuspendModifier")
class ExecuteExInternalKt11Lambda1(
    completion: Continuation<Any?>?,
    private val scope: CoroutineScope,
    private val outer: ExecuteExInternalKt11
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var label = 0

    override
    fun invokeSuspend(result: Result<Any?>): Any?
    {
        // Label 0 is the first run and 1 is a resumption after onFinally suspended; any other
        // value means the instance was resumed without being started, and that case is rejected
        // with an exception.
        when (label) {
            0 -> {
                label = 1
                if (outer.onFinally(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        return Unit
    }

    override
    fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>
    {
        return ExecuteExInternalKt11Lambda1(completion as Continuation<Any?>, scope, outer)
    }

    override
    fun invoke(p1: Any?, p2: Any?): Any?
    {
        return (create(p1, p2 as Continuation<*>) as ExecuteExInternalKt11Lambda1).invokeSuspend(Result.success(Unit))
    }
}
