package app.concurrent;

import androidx.appcompat.app.a0_2;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.tasks.TaskRunner;

/**
 * Holds one value that is set at most once; get() blocks until complete() has run.
 */
public class BlockingValue implements ValueHolder {
    private final CountDownLatch latch;
    private Object value;
    private Collection pendingCallbacks;

    public BlockingValue() {
        super();
        this.latch = new CountDownLatch(1);
    }

    /**
     * Only the first call stores a value and later calls are ignored. Synchronized so two callers
     * cannot both pass the isSet check.
     */
    public synchronized void complete(Object result) {
        if (!this.isSet()) {
            this.value = result;
            // The value is stored before the count-down, so a reader released by the latch sees
            // it.
            this.latch.countDown();
            if (this.pendingCallbacks != null) {
                TaskRunner.execute(new Runnable() {
                    public void run() {
                        Iterator iterator1 = pendingCallbacks.iterator();
                        // Fails on the first pending callback
                        if (iterator1.hasNext()) {
                            a0_2.a(iterator1.next());
                            throw null;
                        }

                        pendingCallbacks = null;
                    }
                });
            }
        }
    }

    // Polls the latch without blocking, retrying after interrupts
    public boolean isSet() {
        while(true) {
            try {
                return this.latch.await(0, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override  // app.concurrent.ValueHolder
    public Object get() {
        // An interrupt ends the wait early with the interrupt status kept set, so the caller can
        // see that get() was cancelled before complete() ran.
        while(true) {
            try {
                this.latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            break;
        }
        return this.value;
    }
}
