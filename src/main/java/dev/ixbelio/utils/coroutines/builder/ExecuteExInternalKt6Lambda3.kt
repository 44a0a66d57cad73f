/*
 * Calls the onFinally callback of an ExecuteExInternalKt6 instance from a suspending function
 * whose arguments are a receiver and a continuation. The argument it passes is the scope given at
 * construction, not the receiver. invoke clones the instance via create and runs one step of the
 * clone. That step either completes with Unit or returns COROUTINE_SUSPENDED and completes on
 * resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package dev.ixbelio.utils.coroutines.builder

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

/**
 * Lambda of [ExecuteExInternalKt6] that invokes its `onFinally` callback with the captured scope.
 */
internal class ExecuteExInternalKt6Lambda3(completion: Continuation<Any?>?, scope: CoroutineScope, outer: ExecuteExInternalKt6,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?>  {

	/**
	 * Receiver stored by create and otherwise not read by the callback path.
	 */
	private var p: CoroutineScope? = null
	private var savedScope: CoroutineScope? = null
	private lateinit var scopeInlined : CoroutineScope

	init {
		scopeInlined = scope
	}

	private var label = 0
	/**
	 * Supplies onFinallyInlined, which is fetched from here at each call.
	 */
	private val outer = outer
	/**
	 * Runs onFinally and resumes after it if it suspends. The value onFinally returns is discarded,
	 * so this returns Unit unless onFinally suspends or something throws.
	 */
	final override fun invokeSuspend(it: Result<Any?>): Any? {
		val coroutine_suspended = COROUTINE_SUSPENDED
		when (label) {
			0 -> {
				it.getOrThrow()
				label = 1
				// With label already 1, resuming after this suspension rethrows a failure or
				// returns Unit without calling onFinally again.
				if (outer.onFinallyInlined.invoke(scopeInlined, this) === coroutine_suspended) return coroutine_suspended
			}
			1 -> it.getOrThrow()
			else -> throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")
		}
		return Unit
	}

	fun invokeSuspendForInline(o: Any?): Any? {
		outer.onFinallyInlined.invoke(scopeInlined, this)
		return Unit
	}

	final override fun create(p1: Any?, completion: Continuation<*>): Continuation<Unit> {
		// p1 must be a CoroutineScope or null, or this cast throws ClassCastException.
		val copy = ExecuteExInternalKt6Lambda3(completion as Continuation<Any?>, scopeInlined, outer)
		copy.p = p1 as CoroutineScope?
		return copy
	}

	@Suppress("UNCHECKED_CAST")
	final override fun invoke(p1: Any?, p2: Any?): Any? {
		val executeExInternalKt6Lambda3 = create(p1, p2 as Continuation<*>) as ExecuteExInternalKt6Lambda3
		return executeExInternalKt6Lambda3 .invokeSuspend(Result.success(Unit))
	}

}
