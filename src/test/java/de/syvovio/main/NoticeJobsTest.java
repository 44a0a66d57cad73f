/*
 * Starts the main activity against the content server and follows the two announcements its
 * configuration makes. One is a notice dialog fragment tagged "notice", whose primary button opens
 * a web page, after which the fragment is gone. The other is a new-version alert, shown once the
 * configuration is loaded again. The notice is reached through the fragment manager and its
 * dialog's window, the alert through Robolectric's record of the latest AlertDialog.
 */
package de.syvovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.WebActivity;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 12: the notice and the new version that the content server's configuration announces.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    public void configurationsNoticeAndNewVersionAreShownOnce() {
        MainActivity main = AppRun.startMain();
        // The notice arrives only after the configuration loads, so the fragment is waited for
        // before it is cast.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("notice") != null);
        NoticeDialogFragment notice = (NoticeDialogFragment) main.getSupportFragmentManager().findFragmentByTag("notice");
        AppRun.idle();
        // Texts are collected from the dialog's own window, which lies outside the activity's view
        // tree.
        List<String> texts = AppRun.textsOf(notice.requireDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Neue Adresse für Hinweise", "Mehr erfahren")));

        notice.requireDialog().findViewById(R.id.buttonPrimary).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:8765/web/index.html", page.getStringExtra(WebActivity.EXTRA_URL));
        AppRun.idle();
        // After the button the fragment is removed and no other notice takes its place.
        assertNull("a notice is shown once", main.getSupportFragmentManager().findFragmentByTag("notice"));

        // The app's configuration object outlives the application in this test run: it has told
        // of its own version last, and the configuration, loaded anew, names a newer one.
        NtvHandsetApplication app = AppFrameAccess.from(main);
        app.getApplicationConfig().setLastNotifiedAppVersion(app.getVersionName());
        app.loadConfig(true, null);
        // The version alert is an AlertDialog that Robolectric records, not a tagged fragment, so
        // it is found through the shadow's latest dialog.
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Eine neue Version der App ist verfügbar.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
