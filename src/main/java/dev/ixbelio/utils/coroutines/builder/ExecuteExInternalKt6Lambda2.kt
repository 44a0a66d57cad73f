/*
 * Runs the onCatch callback of an ExecuteExInternalKt6 instance with the invoke receiver and a
 * throwable fixed at construction. invoke copies the instance through create, which stores the
 * receiver in p. It then runs a two-state machine that ends at once, or on the resume after
 * onCatch suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package dev.ixbelio.utils.coroutines.builder

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

/**
 * Lambda of [ExecuteExInternalKt6] that invokes its `onCatch` callback with the receiver scope
 * and the captured throwable.
 */
internal class ExecuteExInternalKt6Lambda2(throwable: Throwable, completion: Continuation<Any?>?, scope: CoroutineScope, outer: ExecuteExInternalKt6,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?>  {

	/**
	 * Receiver passed as the first onCatch argument; it is null if invokeSuspend runs on an
	 * instance not made by create.
	 */
	private var p: CoroutineScope? = null
	private var savedScope: CoroutineScope? = null
	private lateinit var scopeInlined : CoroutineScope
	/**
	 * The throwable handed to onCatch as its second argument; create copies it into every new
	 * instance.
	 */
	lateinit var throwableInlined : Throwable

	init {
		throwableInlined = throwable
		scopeInlined = scope
	}

	private var label = 0
	private val outer = outer

	/**
	 * Runs onCatch and resumes once more if it suspends. Whatever onCatch returns is discarded,
	 * and Unit is returned unless something throws.
	 */
	final override fun invokeSuspend(it: Result<Any?>): Any? {
		val coroutine_suspended = COROUTINE_SUSPENDED
		when (label) {
			0 -> {
				it.getOrThrow()
				val scope = p
				label = 1
				// label is set to 1 first, so a resume after suspension skips the callback and
				// only checks the resume result.
				if (outer.onCatchInlined.invoke(scope, throwableInlined, this) === coroutine_suspended) return coroutine_suspended
			}
			1 -> it.getOrThrow()
			else -> throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")
		}
		return Unit
	}

	fun invokeSuspendForInline(o: Any?): Any? {
		// Calls onCatch outside the state machine and returns Unit even when onCatch returned the
		// suspension marker.
		val scope = p; outer.onCatchInlined.invoke(scope, throwableInlined, this)
		return Unit
	}

	final override fun create(p2: Any?, completion: Continuation<*>): Continuation<Unit> {
		val copy = ExecuteExInternalKt6Lambda2(throwableInlined, completion as Continuation<Any?>, scopeInlined, outer)
		copy.p = p2 as CoroutineScope?
		return copy
	}

	@Suppress("UNCHECKED_CAST")
	final override fun invoke(p2: Any?, p3: Any?): Any? {
		// A p3 that is not a Continuation fails this cast with ClassCastException before onCatch
		// runs.
		val executeExInternalKt6Lambda2 = create(p2, p3 as Continuation<*>) as ExecuteExInternalKt6Lambda2
		return executeExInternalKt6Lambda2 .invokeSuspend(Result.success(Unit))
	}

}
