/*
 * Registers a listener on the shared TrackingLog and logs calls before, during and after the log
 * is enabled. The listener records both tracking calls and switch notifications, so one list shows
 * their order.
 */
package de.eldelio.ntv.tracking;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The tracking log tool sees each tracking call while the log is on, and none while it is off.
 */
public class TrackingLogTest {

    private final List<String> seen = new ArrayList<>();

    private final TrackingLog.TrackingListener listener = new TrackingLog.TrackingListener() {
        @Override
        public void onTrackingSent(String type, String data) {
            seen.add(type + ": " + data);
        }

        @Override
        public void onTrackingLogEnabled(boolean enabled) {
            // Switch notifications are recorded too, so the expected list shows where the log was
            // turned on and off.
            seen.add(enabled ? "on" : "off");
        }
    };

    @After
    public void tearDown() {
        // TrackingLog.get() is shared, so a listener left attached or the log left on would carry
        // into later tests.
        TrackingLog.get().removeListener(listener);
        TrackingLog.setEnabled(false);
    }

    @Test
    public void listenersSeeTrackingOnlyWhileTheLogIsOn() {
        TrackingLog.get().addListener(listener);

        // Logged before enabling, so it must not appear.
        TrackingLog.get().log("GA View", "before");
        TrackingLog.setEnabled(true);
        TrackingLog.get().log("GA View", "startseite");
        TrackingLog.get().log("GA Event", "teaser click");
        TrackingLog.setEnabled(false);
        TrackingLog.get().log("GA View", "after");

        // The "off" entry comes from the call in the test, not from tearDown, which runs after
        // this assertion.
        assertEquals(List.of("on", "GA View: startseite", "GA Event: teaser click", "off"), seen);
    }
}
