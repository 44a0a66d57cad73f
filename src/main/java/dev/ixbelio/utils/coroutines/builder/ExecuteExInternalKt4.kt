/*
 * Runs a supplied onFinally callback as a suspending function that takes a receiver scope and a
 * continuation. invoke builds a fresh copy through create, which stores the receiver in p, and
 * then starts invokeSuspend on that copy. invokeSuspend calls onFinally with the scope captured at
 * construction. If the callback suspends, the copy completes on the next resume. While running,
 * only scopeInlined and onFinallyInlined are read; the other captured values are passed unchanged
 * to each copy.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Suspending lambda that invokes the captured `onFinally` callback with the captured scope.
 */
internal class ExecuteExInternalKt4(completion: Continuation<Any?>?, scope: CoroutineScope, mutex: Mutex, coroutineContext: CoroutineContext, maxExecutions: Int, printStackTrace: Boolean, logStackTrace: Boolean, onCatch: Function3<Any?, Any?, Any?, Any?>, onFinally: Function2<Any?, Any?, Any?>, retryDelay: IDurationEx,
        result: Ref.ObjectRef<*>, block: Function3<Any?, Any?, Any?, Any?>, interval: IDurationEx
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?>  {

	/**
	 * Receiver set by create; onFinally is given scopeInlined, not this value.
	 */
	private var p: CoroutineScope? = null
	private lateinit var scopeInlined : CoroutineScope
	private lateinit var mutexInlined : Mutex
	private lateinit var resultInlined : Ref.ObjectRef<*>
	private lateinit var blockInlined : Function3<Any?, Any?, Any?, Any?>
	private lateinit var onCatchInlined : Function3<Any?, Any?, Any?, Any?>
	private lateinit var onFinallyInlined : Function2<Any?, Any?, Any?>
	private lateinit var intervalInlined : IDurationEx
	private lateinit var retryDelayInlined : IDurationEx
	private lateinit var coroutineContextInlined : CoroutineContext
	/** The maximum number of executions. */
	private var maxExecutionsInlined : Int = 0

	private var printStackTraceInlined : Boolean = false

	private var logStackTraceInlined : Boolean = false

	init {
		scopeInlined = scope
		mutexInlined = mutex
		coroutineContextInlined = coroutineContext
		maxExecutionsInlined = maxExecutions
		printStackTraceInlined = printStackTrace
		logStackTraceInlined = logStackTrace
		onCatchInlined = onCatch
		onFinallyInlined = onFinally
		retryDelayInlined = retryDelay
		resultInlined = result
		blockInlined = block
		intervalInlined = interval
	}

	/**
	 * Step counter: 0 before onFinally starts and 1 after it; any other value makes invokeSuspend
	 * throw IllegalStateException.
	 */
	private var label = 0
	private var savedScope: CoroutineScope? = null

	/**
	 * Example: a new copy at label 0 sets label to 1 and calls onFinally. If onFinally returns
	 * COROUTINE_SUSPENDED, that marker is returned. A later resume with a failure rethrows it, and
	 * a resume with a success returns Unit.
	 */
	final override fun invokeSuspend(o: Result<Any?>): Any? {
		val coroutine_suspended = COROUTINE_SUSPENDED
		when (label) {
			0 -> {
				o.getOrThrow()
				val scope = p
				val onFinally : Function2<Any?, Any?, Any?> = onFinallyInlined
				val capturedScope = scopeInlined
				savedScope = scope
				label = 1
				// Setting label first means a resume after suspension enters branch 1 instead of
				// running onFinally a second time.
				if (onFinally.invoke(capturedScope, this)
						=== coroutine_suspended) return coroutine_suspended
			}
			1 -> {
				val scope = savedScope
				o.getOrThrow()
			}
			else -> throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")
		}
		return Unit
	}

	/**
	 * Calls onFinally outside the state machine and returns Unit even if the callback returned the
	 * suspension marker; label is left as it is.
	 */
	fun invokeSuspendForInline(o: Any?): Any? {
		onFinallyInlined.invoke(scopeInlined, this)
		return Unit
	}

	final override fun create(p1: Any?, completion: Continuation<*>): Continuation<Unit> {
		val copy = ExecuteExInternalKt4(completion as Continuation<Any?>, scopeInlined, mutexInlined, coroutineContextInlined, maxExecutionsInlined, printStackTraceInlined, logStackTraceInlined, onCatchInlined, onFinallyInlined, retryDelayInlined, resultInlined, blockInlined, intervalInlined)
		copy.p = p1 as CoroutineScope?
		return copy
	}

	@Suppress("UNCHECKED_CAST")
	final override fun invoke(p1: Any?, p2: Any?): Any? {
		// A new instance is made per call, so this one's label stays untouched; a p2 that is not a
		// Continuation fails the cast with ClassCastException.
		val executeExInternalKt4 = create(p1, p2 as Continuation<*>) as ExecuteExInternalKt4
		return executeExInternalKt4 .invokeSuspend(Result.success(Unit))
	}

}
