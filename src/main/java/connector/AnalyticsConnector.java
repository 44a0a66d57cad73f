package connector;

import android.os.Bundle;

/**
 * The link to the analytics library: events can be logged through it, and a listener per origin
 * hears the events the library records.
 */
public interface AnalyticsConnector {

    interface Listener {
        void onMessage(int id, Bundle extras);
    }

    interface ListenerRegistration {
        void unregister();
    }

    /**
     * Returns null when a listener for the origin is already registered.
     */
    ListenerRegistration registerListener(String origin, Listener listener);

    void logEvent(String origin, String name, Bundle params);
}
