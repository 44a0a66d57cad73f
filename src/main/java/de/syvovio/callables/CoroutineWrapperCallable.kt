/*
 * Adapts a suspending block to the blocking Callable interface by running it to completion on the
 * calling thread.
 */
package de.syvovio.callables

import kotlinx.coroutines.runBlocking
import java.util.concurrent.Callable

class CoroutineWrapperCallable<T>(private val block: suspend () -> T): Callable<T> {

    override fun call(): T = runBlocking { block() }

}
