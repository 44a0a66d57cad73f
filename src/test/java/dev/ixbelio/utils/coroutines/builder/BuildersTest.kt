/*
 * Exercises launchEx, asyncEx, withContextEx and the internal executeExInternalWithTimeout on a
 * scope using the Default dispatcher. The tests count attempts, onCatch calls and onFinally calls
 * across retries. They also expect a timeout to cancel without reaching onCatch, a cancelled
 * interval loop to end, and withContextEx to return its fallback on failure. A last check is that
 * supervised builders let an enclosing coroutineScope finish.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.reflect.full.callSuspend
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.kotlinFunction

/**
 * The catch, finally, retry and timeout rules of the coroutine builders.
 */
class BuildersTest {

    /**
     * One scope serves every test and is never cancelled. Its Default dispatcher runs blocks on
     * background threads, which is why the recorders below are synchronized or atomic.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /** onCatch and onFinally run in coroutines of their own that join does not wait for. */
    private suspend fun awaitCount(count: () -> Int, expected: Int) =
        withTimeout(5_000) { while (count() < expected) delay(5) }

    @Test
    fun launchExRetriesUntilSuccessAndRunsFinallyOnce() = runBlocking {
        // retries records the flag each attempt receives: false for the first run and true for
        // every retry.
        val retries = Collections.synchronizedList(ArrayList<Boolean>())
        val caught = Collections.synchronizedList(ArrayList<String>())
        val finallies = AtomicInteger()
        scope.launchEx(
            maxExecutions = 3,
            printStackTrace = false,
            logStackTrace = false,
            onCatch = { caught.add(it.message!!) },
            onFinally = { finallies.incrementAndGet() }
        ) { retry ->
            retries.add(retry)
            // Attempts 1 and 2 throw and attempt 3 returns, so with maxExecutions 3 the block runs
            // three times, onCatch runs twice and the launch ends in success.
            if (retries.size < 3) throw IllegalStateException("attempt ${retries.size}")
        }.join()
        awaitCount({ caught.size }, 2)
        awaitCount({ finallies.get() }, 1)

        assertEquals(listOf(false, true, true), retries)
        // Sorted, because the two onCatch coroutines may finish in either order.
        assertEquals(listOf("attempt 1", "attempt 2"), caught.sorted())
        // onFinally runs once for the whole launch, not once per attempt.
        assertEquals(1, finallies.get())
    }

    @Test
    fun launchExRunsFinallyAfterTheLastFailedAttemptAndReportsNoCancellation() = runBlocking {
        val caught = Collections.synchronizedList(ArrayList<Throwable>())
        val finallies = AtomicInteger()
        scope.launchEx(
            maxExecutions = 2,
            printStackTrace = false,
            logStackTrace = false,
            onCatch = { caught.add(it) },
            onFinally = { finallies.incrementAndGet() }
        ) { throw IllegalArgumentException("always") }.join()
        // Both allowed attempts throw, so onCatch runs twice and onFinally runs once after the
        // last failure.
        awaitCount({ caught.size }, 2)
        awaitCount({ finallies.get() }, 1)
        assertEquals(2, caught.size)
        assertEquals(1, finallies.get())

        var finished = false
        // The same caught list is reused, so a size still at 2 afterwards shows the timeout added
        // nothing to it.
        val job = scope.launchEx(
            timeout = 50.toDuration(),
            printStackTrace = false,
            logStackTrace = false,
            onCatch = { caught.add(it) }
        ) {
            delay(5_000)
            finished = true
        }
        job.join()
        // join returns once the 50 ms timeout has cancelled the job, long before the 5 s delay
        // could set finished.
        assertTrue("the timeout cancels the block", job.isCancelled && !finished)
        assertEquals("a timeout is no caught error", 2, caught.size)
    }

    @Test
    fun launchExWithAnIntervalStopsWhenCancelledEvenIfAPassOutlastsTheInterval() = runBlocking {
        val passes = AtomicInteger()
        // Each pass blocks its thread for 20 ms, twice the 10 ms interval, so every pass overruns
        // the interval.
        val job = scope.launchEx(interval = 10.toDuration(), printStackTrace = false, logStackTrace = false) {
            passes.incrementAndGet()
            Thread.sleep(20)
        }
        // Waiting for two passes makes sure the loop has repeated before it is cancelled.
        awaitCount({ passes.get() }, 2)
        job.cancel()
        // Thread.sleep ignores cancellation, so the job can stop only between passes. The 2 s
        // bound turns a loop that never stops into a failure instead of a hang.
        withTimeout(2_000) { job.join() }
        assertTrue("the cancelled job ends", job.isCompleted)
    }

    @Test
    fun withContextExGivesTheResultOrTheCatchResult() = runBlocking {
        // When nothing fails, the block's value is returned and the fallback goes unused.
        assertEquals("ok", withContextEx("fallback", printStackTrace = false, logStackTrace = false) { "ok" })

        val caught = Collections.synchronizedList(ArrayList<Throwable>())
        val failed = withContextEx(
            "fallback",
            maxExecutions = 2,
            printStackTrace = false,
            logStackTrace = false,
            onCatch = { caught.add(it) }
        ) { throw IllegalStateException("no") }
        // Both executions throw, so onCatch runs twice and the first argument comes back as the
        // result.
        assertEquals("fallback", failed)
        assertEquals(2, caught.size)

        val failedInTime = withContextEx(
            "fallback",
            timeout = 1_000.toDuration(),
            printStackTrace = false,
            logStackTrace = false
        ) { throw IllegalStateException("no") }
        // A block that fails before its timeout runs out still yields the fallback, so the timeout
        // path handles ordinary errors too.
        assertEquals("fallback", failedInTime)
    }

    @Test
    fun supervisedBuildersLetTheEnclosingScopeComplete() = runBlocking {
        // Runs a block in a fresh coroutineScope and gives null if that scope has not completed
        // within 2 s, so a builder that leaves work unfinished fails the comparison with 1.
        val inScope: suspend (suspend CoroutineScope.() -> Int) -> Int? = { withTimeoutOrNull(2_000) { coroutineScope(it) } }
        assertEquals("asyncEx", 1, inScope { asyncEx(isSuperVisionEnabled = true) { 1 }.await() })
        // The enclosing scope is passed to launchEx explicitly, and the block returns 1 without
        // waiting for the launched job.
        assertEquals("launchEx", 1, inScope { launchEx(coroutineScope = this, isSuperVisionEnabled = true) {}; 1 })
        assertEquals("withContextEx", 1, inScope { withContextEx(0, isSuperVisionEnabled = true) { 1 } })
    }

    @Test
    fun executeExInternalWithTimeoutStopsTheBlockAtTheTimeout() = runBlocking {
        // The function is looked up by reflection on the ExecuteExInternalWithTimeoutKt class and
        // made accessible so this test can call it.
        val run = Class.forName("dev.ixbelio.utils.coroutines.builder.ExecuteExInternalWithTimeoutKt")
            .declaredMethods.single { it.name == "executeExInternalWithTimeout" }.kotlinFunction!!
            .apply { isAccessible = true }
        var finished = false
        val onCatch: suspend CoroutineScope.(Throwable) -> Unit = {}
        val onFinally: suspend CoroutineScope.() -> Unit = {}
        val block: suspend CoroutineScope.(Boolean) -> Unit = { delay(2_000); finished = true }
        val error = runCatching {
            // Arguments go by position in the function's parameter order, so any change to that
            // signature must be mirrored here. The 50 ms timeout and the 2 s delay in the block
            // are the values under test.
            run.callSuspend(
                scope, 50.toDuration(), null, scope.coroutineContext, 1, false, false,
                onCatch, onFinally, null, Ref.ObjectRef<Any?>(), block, null
            )
        }.exceptionOrNull()
        // The timeout comes out of the call as a TimeoutCancellationException, and the block never
        // reaches finished = true.
        assertTrue("the timeout stops the block", error is TimeoutCancellationException && !finished)
    }
}
