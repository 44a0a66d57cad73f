/*
 * Tests the rubric that lists system settings standing in the way of push messages, and the issue
 * classes behind it. Robolectric shadows set up the device state first: a settings activity that
 * resolves, the background-data restriction and the app's battery exemption. The first test then
 * opens the rubric in the main activity, waits for the battery row, checks which rows are listed
 * and in what order, and checks that a tap starts the settings screen. The second test switches
 * each shadowed setting on and off and builds a new issue object after every change before calling
 * isVisible.
 */
package de.eldelio.ntv.main.systemconfigurationissues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.systemissues.AndroidBackgroundDataIssue;
import de.eldelio.ntv.appframe.systemissues.AndroidBatteryOptimizationIssue;
import de.eldelio.ntv.appframe.systemissues.SamsungOptimizationIssue;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 50: the rubric that lists the system settings keeping push messages away.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemIssuesTest {

    /**
     * Runs once before the tests of this class, so both tests share the one server that AppRun
     * starts.
     */
    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    public void theRubricShowsBatteryOptimisationUntilTheAppIsExempt() {
        // The device's settings app, which Robolectric's package manager lacks.
        Context context = RuntimeEnvironment.getApplication();
        // Without a resolve entry for this action, the shadow package manager resolves nothing for
        // the battery-optimisation settings intent.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "com.android.settings.Settings";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), settingsApp);
        // Turning on the restriction before the activity starts puts the background-data row into
        // the list that is checked below, next to the battery row.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);

        MainActivity main = AppRun.startMain();
        // The rubric is looked up in the loaded configuration by its menu type and shown directly,
        // without going through the menu.
        main.exhibit(NtvApplication.getCurrentApplication().getRubricProvider()
                .findRubricInConfig(MenuItemType.SYSTEM_CONFIGURATION_ISSUES, null), null);
        // The rubric's rows are not there right after exhibit returns, so the test waits until the
        // battery row can be found.
        AppRun.waitFor(() -> main.findViewById(R.id.issueAndroidBatteryOptimization) != null);

        View battery = main.findViewById(R.id.issueAndroidBatteryOptimization);
        assertEquals(View.VISIBLE, battery.getVisibility());
        // The rows' texts are read from the battery row's parent; the list comparison also fixes
        // the order: background data first, battery optimisation second.
        assertEquals(List.of(main.getString(R.string.system_issue_background_data), main.getString(R.string.system_issue_battery_optimization)),
                AppRun.textsOf((View) battery.getParent()));
        battery.performClick();
        // getNextStartedActivity gives null when nothing was started; the null check makes the
        // assertion fail with its message instead of throwing a NullPointerException.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("a tap opens the system's settings",
                Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, opened == null ? null : opened.getAction());
    }

    @Test
    public void issuesFollowTheSystemSettings() {
        Context context = RuntimeEnvironment.getApplication();
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // An exempt app hides the battery issue, and a non-exempt one shows it; a new issue object
        // is built for each check.
        shadowOf(power).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        assertFalse(new AndroidBatteryOptimizationIssue().isVisible());
        shadowOf(power).setIgnoringBatteryOptimizations(context.getPackageName(), false);
        assertTrue(new AndroidBatteryOptimizationIssue().isVisible());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An enabled restriction shows the background-data issue, and a disabled one hides it.
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        assertTrue(new AndroidBackgroundDataIssue().isVisible());
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);
        assertFalse(new AndroidBackgroundDataIssue().isVisible());

        // Not a Samsung device: the maker's power saver is no issue here.
        assertFalse(new SamsungOptimizationIssue().isVisible());
    }
}
