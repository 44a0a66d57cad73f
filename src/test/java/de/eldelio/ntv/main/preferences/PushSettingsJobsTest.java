package de.eldelio.ntv.main.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.notification.PushJobsTest;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The push notification settings from the app's start, on the content server's push channels.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Job 44: the settings list the push channels; a channel's switch subscribes it. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void channelSwitchSubscribesTheChannel() {
        MainActivity main = AppRun.startMain();
        NtvHandsetApplication app = AppFrameAccess.from(main);
        PushJobsTest.withPlayServices(app);
        main.exhibit(app.getRubricProvider().getRubricById("pushsettings"), null);

        View politik = PushJobsTest.waitForView(main, "Politik");
        assertTrue(AppRun.textsOf(main.getWindow().getDecorView()).contains("Sport"));
        assertFalse(app.getNewsPreferences().isSubscribed("7"));
        View row = politik;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppRun.idle();

        assertTrue(app.getNewsPreferences().isSubscribed("7"));
    }
}
