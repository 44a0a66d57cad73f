/*
 * Records timestamped start and stop events, taken in milliseconds from
 * SystemClock.elapsedRealtime, in an append-only list. Running state and elapsed time are derived
 * from that list rather than from separate fields. Every access to the list goes through methods
 * that synchronize on the watch.
 */
package de.eldelio.robotarms.util;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class StopWatch {

    public static class Event {

        private final String label;
        private final long timestamp;
        private final boolean stop;

        private Event(String label, long timestamp, boolean stop) {
            this.label = label;
            this.timestamp = timestamp;
            this.stop = stop;
        }

        public String getLabel() {
            return label;
        }

        public boolean isStop() {
            return stop;
        }

        public long getTimestamp() {
            return timestamp;
        }

    }

    /**
     * A start event followed by a stop event marks one timed interval. Nothing is ever removed
     * from the list.
     */
    private final List<Event> events = new ArrayList<>();
    public final String name;

    public StopWatch(String name) {
        this.name = name;
    }

    public synchronized void start(String label) {
        events.add(new Event(label, SystemClock.elapsedRealtime(), false));
    }

    public void start() {
        start("START");
    }

    /**
     * A stop event is recorded only while running, so a second stop adds nothing.
     */
    public synchronized void stop(String label) {
        if(isRunning()) {
            events.add(new Event(label, SystemClock.elapsedRealtime(), true));
        }
    }

    public void stop() {
        stop("STOP");
    }

    /**
     * Running means the latest event is a start. A watch with no events is not running.
     */
    public boolean isRunning() {
        Event event = getRecentEvent();

        return event != null && !event.isStop();
    }

    protected synchronized Event getRecentEvent() {
        return events.isEmpty() ? null : events.get(events.size()  - 1);
    }

    public long getElapsedTime() {

        synchronized(this) {
            boolean isStopped = true;
            long timestamp = 0;

            // sum of (stop - start) over all intervals; repeated events of the same kind are ignored
            for(Event event : events) {
                boolean stopped = event.isStop();

                // Repeated events of the same kind are skipped, so the elapsed time counts only
                // from the first start of an interval. For example, start@100, start@150, stop@400
                // and start@500 with the clock at 700 gives -100 + 400 - 500 + 700 = 500.
                if(stopped == isStopped) {
                    continue;
                }
                isStopped = !isStopped;

                if(!stopped) {
                    timestamp -= event.getTimestamp();
                } else {
                    timestamp += event.getTimestamp();
                }
            }

            // An interval that is still open counts up to the current clock reading.
            if(!isStopped) {
                timestamp += SystemClock.elapsedRealtime();
            }

            return timestamp;
        }

    }

    /**
     * Returns a snapshot, so callers can iterate it while other threads keep recording events.
     */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(this.events);
    }

    @Override
    public synchronized String toString() {
        return StopWatch.class.getSimpleName() + " " + name + " elapsed " + getElapsedTime() + "ms" + (isRunning() ? ", running" : "");
    }

}
