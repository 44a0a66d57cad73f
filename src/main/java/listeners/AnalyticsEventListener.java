package listeners;

import android.os.Bundle;

/**
 * Hears the events the analytics library records.
 */
public interface AnalyticsEventListener {
    void onEvent(String name, Bundle params);
}
