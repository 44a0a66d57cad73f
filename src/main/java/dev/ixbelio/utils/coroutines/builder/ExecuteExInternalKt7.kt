/*
 * Runs a supplied onFinally callback as a suspending function that takes a receiver scope and a
 * continuation. invoke asks create for a fresh instance carrying the same captured values, with
 * the receiver stored in p. It then drives that instance's invokeSuspend, which calls onFinally
 * with the scope captured at construction. If the callback suspends, the instance finishes on its
 * next resume. The mutex, context, callbacks, durations, flags and result reference are not read
 * during execution; create only forwards them to each copy.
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
internal class ExecuteExInternalKt7(completion: Continuation<Any?>?, scope: CoroutineScope, mutex: Mutex, coroutineContext: CoroutineContext,
        maxExecutions: Int, printStackTrace: Boolean, logStackTrace: Boolean, onCatch: Function3<Any?, Any?, Any?, Any?>, onFinally: Function2<Any?, Any?, Any?>, retryDelay: IDurationEx, result: Ref.ObjectRef<*>, block: Function3<Any?, Any?, Any?, Any?>, interval: IDurationEx,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?>  {

	/**
	 * Receiver stored by create; it is not the scope onFinally receives.
	 */
	private var p: CoroutineScope? = null
	private lateinit var resultInlined : Ref.ObjectRef<*>
	private lateinit var blockInlined : Function3<Any?, Any?, Any?, Any?>
	private lateinit var mutexInlined : Mutex
	private lateinit var onFinallyInlined : Function2<Any?, Any?, Any?>
	private var printStackTraceInlined : Boolean = false
	private lateinit var intervalInlined : IDurationEx
	private var logStackTraceInlined : Boolean = false
	private var maxExecutionsInlined : Int = 0
	private lateinit var scopeInlined : CoroutineScope
	private lateinit var coroutineContextInlined : CoroutineContext
	private lateinit var retryDelayInlined : IDurationEx
	private lateinit var onCatchInlined : Function3<Any?, Any?, Any?, Any?>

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
	 * 0 means onFinally has not been started and 1 means it has; any other value makes
	 * invokeSuspend throw IllegalStateException.
	 */
	private var label = 0
	private var savedScope: CoroutineScope? = null

	/**
	 * Example: invoke calls this on a copy at label 0. label becomes 1 and onFinally runs. A
	 * returned COROUTINE_SUSPENDED is passed back, and the later resume rethrows a failure or
	 * returns Unit.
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
				// Because label is set before this call, a resume after suspension cannot run
				// onFinally a second time.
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
	 * Calls onFinally directly and always reports Unit, even if the callback returned the
	 * suspension marker; label is not changed.
	 */
	fun invokeSuspendForInline(o: Any?): Any? {
		onFinallyInlined.invoke(scopeInlined, this)
		return Unit
	}

	final override fun create(p1: Any?, completion: Continuation<*>): Continuation<Unit> {
		// Every captured value is passed on unchanged, so copies share the same mutex, callbacks
		// and result reference.
		val copy = ExecuteExInternalKt7(completion as Continuation<Any?>, scopeInlined, mutexInlined, coroutineContextInlined, maxExecutionsInlined, printStackTraceInlined, logStackTraceInlined, onCatchInlined, onFinallyInlined, retryDelayInlined, resultInlined, blockInlined, intervalInlined
		)
		copy.p = p1 as CoroutineScope?
		return copy
	}

	@Suppress("UNCHECKED_CAST")
	final override fun invoke(p1: Any?, p2: Any?): Any? {
		// Working on a copy leaves this instance's label at 0; a p2 that is not a Continuation
		// fails the cast with ClassCastException.
		val executeExInternalKt7 = create(p1, p2 as Continuation<*>) as ExecuteExInternalKt7
		return executeExInternalKt7 .invokeSuspend(Result.success(Unit))
	}

}
