package de.syvovio.callables

import java.util.concurrent.Callable

/**
 * Measures each call of the delegate under its class name.
 */
class BenchmarkCallable<V>(delegate: Callable<V>) : de.eldelio.ntv.callables.BenchmarkCallable<V>(delegate)
