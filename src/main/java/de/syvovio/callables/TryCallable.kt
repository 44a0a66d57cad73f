package de.syvovio.callables

import logging.Logger
import java.util.concurrent.Callable

/**
 * Calls other Callables one after another and returns the result of the first which doesn't throw an Exception.
 */
class TryCallable<T> @JvmOverloads constructor(private val exceptionHandler: (Throwable) -> Unit = { throwable -> Logger.e(TryCallable::class.java.simpleName, "Callable threw", throwable) },
                     vararg candidates: Callable<out T>) :
        Callable<T> {

    private val candidates: Array<out Callable<out T>> = candidates

    private fun callCandidate(candidate: Callable<out T>): T? {
        // Every Throwable is caught and passed to the handler, so one failing candidate never
        // stops the next from running.
        val result = runCatching { candidate.call() }
        result.exceptionOrNull()?.let(exceptionHandler)
        return result.getOrNull()
    }

    @Throws(Exception::class)
    override fun call(): T? {
        // The sequence is lazy, so candidates after the first non-null result are never called. A
        // null result counts as a failure. The result is null when every candidate fails or none
        // is given.
        return candidates.asSequence()
                .mapNotNull(::callCandidate)
                .firstOrNull()
    }
}
