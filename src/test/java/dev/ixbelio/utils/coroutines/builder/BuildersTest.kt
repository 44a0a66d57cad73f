package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Collections

/**
 * The catch, finally, retry and timeout rules of the coroutine builders.
 */
class BuildersTest {

    private val scope = CoroutineScope(Dispatchers.Default)

    @Test
    fun launchExRetriesUntilSuccessAndRunsFinallyOnce() = runBlocking {
        val retries = Collections.synchronizedList(ArrayList<Boolean>())
        val caught = Collections.synchronizedList(ArrayList<String>())
        var finallies = 0
        scope.launchEx(
            maxExecutions = 3,
            printStackTrace = false,
            logStackTrace = false,
            onCatch = { caught.add(it.message!!) },
            onFinally = { finallies++ }
        ) { retry ->
            retries.add(retry)
            if (retries.size < 3) throw IllegalStateException("attempt ${retries.size}")
        }.join()

        assertEquals(listOf(false, true, true), retries)
        assertEquals(listOf("attempt 1", "attempt 2"), caught.sorted())
        assertEquals(1, finallies)
    }

    @Test
    fun launchExRunsFinallyAfterTheLastFailedAttemptAndReportsNoCancellation() = runBlocking {
        val caught = Collections.synchronizedList(ArrayList<Throwable>())
        var finallies = 0
        scope.launchEx(
            maxExecutions = 2,
            printStackTrace = false,
            logStackTrace = false,
            onCatch = { caught.add(it) },
            onFinally = { finallies++ }
        ) { throw IllegalArgumentException("always") }.join()
        assertEquals(2, caught.size)
        assertEquals(1, finallies)

        var finished = false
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
        assertTrue("the timeout cancels the block", job.isCancelled && !finished)
        assertEquals("a timeout is no caught error", 2, caught.size)
    }

    @Test
    fun withContextExGivesTheResultOrTheCatchResult() = runBlocking {
        assertEquals("ok", withContextEx("fallback", printStackTrace = false, logStackTrace = false) { "ok" })

        val caught = Collections.synchronizedList(ArrayList<Throwable>())
        val failed = withContextEx(
            "fallback",
            maxExecutions = 2,
            printStackTrace = false,
            logStackTrace = false,
            onCatch = { caught.add(it) }
        ) { throw IllegalStateException("no") }
        assertEquals("fallback", failed)
        assertEquals(2, caught.size)

        val failedInTime = withContextEx(
            "fallback",
            timeout = 1_000.toDuration(),
            printStackTrace = false,
            logStackTrace = false
        ) { throw IllegalStateException("no") }
        assertEquals("fallback", failedInTime)
    }
}
