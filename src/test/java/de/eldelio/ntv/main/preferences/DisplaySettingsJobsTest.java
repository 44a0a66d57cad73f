package de.eldelio.ntv.main.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NightModeManager;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The night mode and font size settings, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /**
     * Job 48: "always dark" is the choice that the app applies on the next screen. (The test does
     * not switch AppCompat's night mode itself: that would recreate the screens that earlier tests
     * of this run left behind.)
     */
    @Test
    public void alwaysDarkIsTheNightModeTheAppApplies() {
        MainActivity main = AppRun.startMain();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) AppRun.show(main, MenuItemType.NIGHT_MODE_SETTINGS);
        TwoStatePreference dark = settings.findPreference(main.getString(R.string.preferenceKeyNightModeOn));
        dark.performClick();

        assertFalse(((TwoStatePreference) settings.findPreference(main.getString(R.string.preferenceKeyNightModeSystem))).isChecked());
        assertEquals(NightModeManager.Constraint.ON, AppFrameAccess.from(main).getNightModeManager().getConstraint());
    }

    /** Job 49: the largest font size enlarges the text of the app's screens. */
    @Test
    public void largestFontSizeEnlargesTheText() {
        MainActivity main = AppRun.startMain();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) AppRun.show(main, MenuItemType.FONT_SIZE_SETTINGS);
        SeekBarPreference size = settings.findPreference(main.getString(R.string.preferenceKeyFontScale));
        if (size.callChangeListener(3)) {
            size.setValue(3);
        }
        AppRun.idle();

        MainActivity next = AppRun.startMain();
        assertEquals(1.3f, next.getResources().getConfiguration().fontScale, 0.001f);
    }
}
