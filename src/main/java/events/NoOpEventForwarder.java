package events;

import android.os.Bundle;

/**
 * Stands in while there is no analytics library to forward to; the events are dropped.
 */
public class NoOpEventForwarder implements EventForwarder {
    @Override
    public void forward(String name, Bundle params) {
    }
}
