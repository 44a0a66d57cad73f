/*
 * Wraps another Callable and times its call with Benchmark, using the delegate's simple class name
 * as the key. The finally block stops the timer even when the delegate throws.
 */
package de.eldelio.ntv.callables;

import de.eldelio.robotarms.util.Benchmark;

import java.util.concurrent.Callable;

public class BenchmarkCallable<V> implements Callable<V> {

    private final Callable<V> delegate;

    public BenchmarkCallable(final Callable<V> delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public V call() throws Exception {
        try {
            Benchmark.INSTANCE.start(delegate.getClass().getSimpleName());
            return delegate.call();
        } finally {
            Benchmark.INSTANCE.stop(delegate.getClass().getSimpleName());
        }
    }
}
