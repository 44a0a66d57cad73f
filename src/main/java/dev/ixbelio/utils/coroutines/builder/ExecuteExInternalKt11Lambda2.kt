/*
 * Runs outer's onCatch once with a scope and a throwable. create stores its value argument as the
 * scope p, and invoke starts that fresh instance. invokeSuspend then passes p, the throwable and
 * itself to onCatch, returning the suspension marker if onCatch suspends. Unlike the scope field,
 * p comes from the call, not the constructor.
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
class ExecuteExInternalKt11Lambda2(
    private val throwable: Throwable?,
    completion: Continuation<Any?>?,
    private val scope: CoroutineScope,
    private val outer: ExecuteExInternalKt11
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var label = 0

    /**
     * Set only in create, where a null or non-scope value fails the cast; reading it in
     * invokeSuspend on an instance built directly throws UninitializedPropertyAccessException.
     */
    private lateinit var p: CoroutineScope

    override
    fun invokeSuspend(result: Result<Any?>): Any?
    {
        if (label == 0) {
            label = 1
            if (outer.onCatch(p, throwable, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        } else {
            result.getOrThrow()
        }

        return Unit
    }

    override
    fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>
    {
        val lambda = ExecuteExInternalKt11Lambda2(throwable, completion as Continuation<Any?>, scope, outer)
        lambda.p = value as CoroutineScope
        return lambda
    }

    override
    fun invoke(p1: Any?, p2: Any?): Any?
    {
        return (create(p1, p2 as Continuation<*>) as ExecuteExInternalKt11Lambda2).invokeSuspend(Result.success(Unit))
    }
}
