/*
 * Starts the application's background work and waits on each result in turn: the ready state
 * turning true with rubrics loaded, the styles-changed broadcast, the notification channels and
 * the consent mappings. Each wait feeds assertTrue, so the message names the piece of startup work
 * that did not arrive in time.
 */
package de.eldelio.ntv.appframe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.eldelio.ntv.AppRun;

/**
 * Job 83: the work the application starts in the background: the configuration and the styles,
 * the notification channels, the consent configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupWorkTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    public void theApplicationLoadsWhatTheScreensNeed() {
        // Robolectric starts no WorkManager provider by itself, so it is started before anything
        // waits on work enqueued through it.
        AppRun.startWorkManager();
        NtvApplication application = NtvApplication.getCurrentApplication();
        assertTrue("the configuration loads", AppRun.waitFor(() -> Boolean.TRUE.equals(AppReadyState.getInstance().getValue())));
        assertFalse(application.getRubricProvider().getAllRubrics().isEmpty());

        // The styles are detected by scanning every broadcast Robolectric has recorded for the
        // ntv.styles.CHANGED action.
        assertTrue("the styles load", AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().map(Intent::getAction).anyMatch("ntv.styles.CHANGED"::equals)));

        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("the notification channels exist", AppRun.waitFor(() -> !notifications.getNotificationChannels().isEmpty()));

        assertTrue("the consent configuration loads", AppRun.waitFor(() -> ConsentManager.INSTANCE.getConsentMappings() != null));
        // The config object is checked only after the consent wait, once startup has had time to
        // fill it.
        assertNotNull(application.getApplicationConfig().getConfig());
    }
}
