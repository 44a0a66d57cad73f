/*
 * Runs outer's onFinally as a suspendable step that takes a value and a continuation; the value is
 * ignored and the scope fixed at construction is used instead. invoke creates a new instance, so
 * label starts at 0 for every call.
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
class ExecuteExInternalKt1Lambda3(
    completion: Continuation<Any?>?,
    private val scope: CoroutineScope,
    private val outer: ExecuteExInternalKt1
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var label = 0

    override
    fun invokeSuspend(result: Result<Any?>): Any?
    {
        if (label == 0) {
            label = 1
            // Label is set first so that, if onFinally suspends and later resumes this instance,
            // invokeSuspend takes the else branch instead of calling onFinally a second time.
            if (outer.onFinally(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        } else {
            result.getOrThrow()
        }

        return Unit
    }

    override
    fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>
    {
        return ExecuteExInternalKt1Lambda3(completion as Continuation<Any?>, scope, outer)
    }

    override
    fun invoke(p1: Any?, p2: Any?): Any?
    {
        return (create(p1, p2 as Continuation<*>) as ExecuteExInternalKt1Lambda3).invokeSuspend(Result.success(Unit))
    }
}
