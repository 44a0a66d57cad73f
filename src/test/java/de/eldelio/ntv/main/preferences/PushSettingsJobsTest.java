/*
 * Tests the push settings page, which is reached by preparing push support through
 * PushJobsTest.withPlayServices and then showing the "pushsettings" rubric. rowOf climbs from a
 * shown text to the row that sits directly in the RecyclerView, so tests can click rows and read
 * their switches. The tests cover a channel switch's subscription, the sound picker on a forced
 * pre-O SDK level, and silent hours set through time dialogs and read back from the default shared
 * preferences.
 */
package de.eldelio.ntv.main.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.eldelio.lit.ntv.android.R;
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

    /**
     * Every test that opens the push settings goes through this helper, so push support is always
     * prepared before the rubric is shown.
     */
    private static void showPushSettings(MainActivity main) {
        NtvHandsetApplication app = AppFrameAccess.from(main);
        PushJobsTest.withPlayServices(app);
        main.exhibit(app.getRubricProvider().getRubricById("pushsettings"), null);
    }

    /** The settings list's row that shows this text. */
    private static View rowOf(MainActivity main, String text) {
        // Climbs parents until the parent is the RecyclerView, so the text must lie inside that
        // list. The wait helper supplies a view that already shows the text.
        View row = PushJobsTest.waitForView(main, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Job 44: the settings list the push channels; a channel's switch shows and changes its subscription. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void channelSwitchShowsAndChangesTheSubscription() {
        MainActivity main = AppRun.startMain();
        NtvHandsetApplication app = AppFrameAccess.from(main);
        // Channel "7" is subscribed ahead of time, so the Politik switch starts checked and the
        // click must turn it off.
        app.getNewsPreferences().subscribe("7");
        showPushSettings(main);

        View politik = rowOf(main, "Politik");
        assertTrue(AppRun.textsOf(main.getWindow().getDecorView()).contains("Sport"));
        assertTrue(AppRun.find(politik, CompoundButton.class).isChecked());
        assertTrue("the page's title above its list", AppRun.stacked(main.findViewById(R.id.section_header), (View) politik.getParent()));
        // The click goes to the whole row, not the switch. Afterwards the row is looked up again
        // because the list may rebind its rows.
        politik.performClick();
        AppRun.idle();

        assertFalse(AppRun.find(rowOf(main, "Politik"), CompoundButton.class).isChecked());
        assertFalse(app.getNewsPreferences().isSubscribed("7"));
    }

    /** Job 44 below Android O: a tap on the first channel's row picks its sound, which the row stores. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void channelRowPicksItsSoundBelowO() {
        MainActivity main = AppRun.startMain();
        // The real SDK level is saved and SDK_INT is forced to N_MR1 (API 25) so the row takes its
        // pre-O path. The finally block restores it so later tests in the run see the true level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            showPushSettings(main);
            RecyclerView list = (RecyclerView) rowOf(main, "Politik").getParent();
            // Skips list children without an on/off widget, such as headers, to reach the first
            // channel row. The loop assumes such a row is laid out.
            int first = 0;
            while (list.getChildAt(first).findViewById(R.id.onoffWidget) == null) {
                first++;
            }
            list.getChildAt(first).performClick();
            AppRun.idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The picker dialog is still open after the SDK level is restored. Choosing item 0 and
        // confirming stores the sound under the sound key with channel id "6" appended.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        String sound = PreferenceManager.getDefaultSharedPreferences(main).getString(main.getString(R.string.preferenceKeyNotifySound) + "6", null);
        // The stored value must end in a slash and the raw resource id of the bundled
        // breaking-news sound.
        assertTrue(sound, sound.endsWith("/" + R.raw.ntv_breaking_news_sound));
    }

    /**
     * Job 44: "Signale und Ruhezeiten" sets the silent hours that delivery reads; Back returns to
     * the settings list, whose signals row then names those hours.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void signalsPageSetsTheSilentHours() {
        MainActivity main = AppRun.startMain();
        showPushSettings(main);
        rowOf(main, "Signale und Ruhezeiten").performClick();
        // The signals page must take the full width of the left pane.
        assertEquals(main.findViewById(R.id.leftPane).getWidth(), rowOf(main, "Ruhezeit").getWidth());
        rowOf(main, "Ruhezeit").performClick();
        AppRun.idle();
        // "Von" is set to 22:00 and "Bis" to 6:00. The range is stored as minutes after midnight,
        // 22 × 60 = 1320 and 6 × 60 = 360, joined by a colon.
        setTime(PushJobsTest.waitForView(main, "Von"), 22);
        setTime(PushJobsTest.waitForView(main, "Bis"), 6);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertTrue(prefs.getBoolean("sleepMode", false));
        assertEquals("1320:360", prefs.getString("sleepHoursTimeRange", null));

        // Back leaves the signals page. The row then shows the chosen hours in 12-hour form, and
        // the left pane again lists the channels.
        main.onBackPressed();
        AppRun.idle();
        assertEquals(Arrays.asList("Signale und Ruhezeiten", "10:00 PM - 6:00 AM"), AppRun.textsOf(rowOf(main, "Signale und Ruhezeiten")));
        assertTrue(AppRun.textsOf(main.findViewById(R.id.leftPane)).contains("Politik"));
    }

    /**
     * The label's parent is the clickable row that opens a TimePickerDialog. Minutes are set to 0
     * and confirmed, and the idle lets the preference write finish before the next call.
     */
    private static void setTime(View label, int hour) {
        ((View) label.getParent()).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }
}
