package events;

import android.os.Bundle;

/**
 * Receives an analytics event by name, with its parameters.
 */
public interface EventReceiver {
    void onEvent(String name, Bundle params);
}
