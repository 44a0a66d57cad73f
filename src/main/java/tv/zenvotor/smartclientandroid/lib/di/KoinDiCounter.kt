/*
 * Keeps process-wide atomic counts of live containers for each ad use case and lets callers poll
 * them.
 */
package tv.zenvotor.smartclientandroid.lib.di

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.time.duration.milliseconds
import java.util.concurrent.atomic.AtomicInteger
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase

object KoinDiCounter {

    private val outstream = AtomicInteger(0)
    private val instream = AtomicInteger(0)

    fun increment(
        useCase: SxAdUseCase
    ) = when (useCase) {
        SxAdUseCase.OUTSTREAM -> outstream.incrementAndGet()
        SxAdUseCase.INSTREAM -> instream.incrementAndGet()
    }

    fun decrement(
        useCase: SxAdUseCase
    ) = when (useCase) {
        SxAdUseCase.OUTSTREAM -> outstream.decrementAndGet()
        SxAdUseCase.INSTREAM -> instream.decrementAndGet()
    }

    /**
     * Calls block every 100 ms on a new main-thread scope with both current counts. Polling
     * continues until the returned lambda is invoked to cancel the job.
     */
    fun update(block: (outstream: Int, instream: Int) -> Unit): () -> Unit {
        val job = MainCoroutineScope().launchEx(
            interval = 100.milliseconds
        ) {
            block.invoke(outstream.get(), instream.get())
        }

        return {
            job.cancel()
        }
    }

}
