/*
 * Keeps an in-memory, newest-first log of tracking hits for debugging and forwards each entry to
 * registered listeners. A single instance is created on the first call to get() through the holder
 * class, while the enabled flag is static. Nothing is recorded while logging is off, and turning
 * it off clears the stored entries.
 */
package de.eldelio.ntv.tracking;

import de.eldelio.ntv.data.tracking.agof.AgofPixel;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TrackingLog {
    private static boolean loggingEnabled = false;
    /**
     * A synchronized list; log copies it under its lock before notifying listeners.
     */
    private final List<TrackingListener> listeners = Collections.synchronizedList(new LinkedList<>());
    private final LinkedList<TrackingLogEntry> log = new LinkedList<>();

    private TrackingLog() {}

    public static class TrackingLogEntry {
        private String type;
        private String data;
        /**
         * Set when the entry is created.
         */
        private long timestamp = System.currentTimeMillis();
        public TrackingLogEntry(String type, String data) {
            this.type = type;
            this.data = data;
        }
        @Override
        public String toString() {
            return DateFormat.getDateTimeInstance().format(new Date(timestamp)) + "\t" + type + "\t" + data;
        }
    }

    public void addListener(TrackingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TrackingListener listener) {
        listeners.remove(listener);
    }

    public void log(AgofPixel pixel) {
        if (loggingEnabled) {
            log("AGOF", "event=" + pixel.getEvent() + " category=" + pixel.getValue() + " comment=" + pixel.getComment());
        }
    }

    public void log(String type, String data) {
        if (loggingEnabled) {
            synchronized (get().log) {
                get().log.push(new TrackingLogEntry(type, data));
                // push adds at the head, so ensureLimit trims from the tail and the oldest entries
                // are dropped first.
                ensureLimit();
            }
            List<TrackingListener> current;
            synchronized (listeners) {
                // The copy lets callbacks run without holding the lock and lets listeners add or
                // remove themselves during a callback.
                current = new LinkedList<>(listeners);
            }
            for (TrackingListener listener : current) {
                listener.onTrackingSent(type, data);
            }
        }
    }

    private void ensureLimit() {
        // Keeps at most the 500 newest entries.
        while (log.size() > 500) {
            log.removeLast();
        }
    }

    public interface TrackingListener {
        void onTrackingSent(String type, String data);
        void onTrackingLogEnabled(boolean enabled);
    }

    public static TrackingLog get() {
        return LazyHolder.instance;
    }

    public static boolean isEnabled() {
        return loggingEnabled;
    }

    public static void setEnabled(boolean enabled) {
        loggingEnabled = enabled;
        if (!enabled) {
            synchronized (get().log) {
                get().log.clear();
            }
        }
        // Listeners are told about both enabling and disabling, after the entries have been
        // cleared.
        for (TrackingListener listener : get().listeners) {
            listener.onTrackingLogEnabled(enabled);
        }
    }

    private static class LazyHolder {
        /**
         * The JVM initializes this the first time LazyHolder is used, which makes creation
         * thread-safe without locking.
         */
        static final TrackingLog instance = new TrackingLog();
    }

}
