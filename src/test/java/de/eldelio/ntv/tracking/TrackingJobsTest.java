package de.eldelio.ntv.tracking;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 83, the AGOF measurement that the application starts: once the app has started, a rubric's
 * page view is counted by IOMb, and the tracking log shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    private final List<String> seen = new CopyOnWriteArrayList<>();

    private final TrackingLog.TrackingListener listener = new TrackingLog.TrackingListener() {
        @Override
        public void onTrackingSent(String type, String data) {
            // A video's heartbeat timer left by an earlier test in this JVM may still send.
            if (!type.equals("Heartbeat")) {
                seen.add(type + ": " + data);
            }
        }

        @Override
        public void onTrackingLogEnabled(boolean enabled) {
        }
    };

    @After
    public void tearDown() {
        TrackingLog.get().removeListener(listener);
        TrackingLog.setEnabled(false);
    }

    @Test
    public void rubricPageViewIsCountedForAgof() {
        TrackingLog.setEnabled(true);
        TrackingLog.get().addListener(listener);
        PixelBroker.trackAgofPixel(PixelStaticHelper.getAgofPixel(RuntimeEnvironment.getApplication(), "about"));
        assertEquals(List.of("AGOF: event=VIEW category=dbrsmaf_tak_about comment=/ntv/android/about"), seen);
    }
}
