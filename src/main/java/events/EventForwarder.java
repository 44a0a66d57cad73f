package events;

import android.os.Bundle;

/**
 * Hands an event on to the analytics library.
 */
public interface EventForwarder {
    void forward(String name, Bundle params);
}
