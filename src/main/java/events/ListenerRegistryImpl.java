package events;

import android.os.Bundle;

import listeners.AnalyticsEventListener;
import listeners.ListenerRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the analytics event listeners and passes each received event to all of them.
 */
public class ListenerRegistryImpl implements ListenerRegistry, EventReceiver {

    private final List<AnalyticsEventListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(AnalyticsEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onEvent(String name, Bundle params) {
        for (AnalyticsEventListener listener : listeners) {
            listener.onEvent(name, params);
        }
    }
}
