/*
 * Each forward call registers a one-shot latch under the event name, hands the event to the
 * delegate and then blocks; onEvent counts down the oldest latch waiting for that name. The map is
 * only touched under lock.
 */
package events;

import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Forwards an event and waits, up to the timeout, until the analytics library reports it back,
 * so that the event is recorded before the caller goes on (e.g. before a crash ends the process).
 */
public class TimedEventForwarder implements EventForwarder, EventReceiver {

    private final EventForwarder delegate;
    private final int timeout;
    private final TimeUnit timeUnit;
    private final Object lock = new Object();
    /**
     * Insertion order makes onEvent release the longest waiting caller first when several wait for
     * the same name.
     */
    private final Map<CountDownLatch, String> waiting = new LinkedHashMap<>();

    public TimedEventForwarder(EventForwarder delegate, int timeout, TimeUnit timeUnit) {
        this.delegate = delegate;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public void forward(String name, Bundle params) {
        final CountDownLatch latch;
        synchronized (lock) {
            latch = new CountDownLatch(1);
            waiting.put(latch, name);
        }
        // The latch is registered before forwarding, so a report that arrives during this call
        // still finds it.
        delegate.forward(name, params);
        try {
            latch.await(timeout, timeUnit);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, so the caller still sees it.
            Thread.currentThread().interrupt();
        }
        synchronized (lock) {
            // After a timeout the entry is still present; after a report, onEvent has already
            // removed it and this does nothing.
            waiting.remove(latch);
        }
    }

    @Override
    public void onEvent(String name, Bundle params) {
        synchronized (lock) {
            Iterator<Map.Entry<CountDownLatch, String>> it = waiting.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<CountDownLatch, String> entry = it.next();
                if (name == null ? entry.getValue() == null : name.equals(entry.getValue())) {
                    it.remove();
                    entry.getKey().countDown();
                    // Only one latch per report, so two forwards of the same name need two
                    // reports.
                    break;
                }
            }
        }
    }
}
