package de.eldelio.ntv.main.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.appframe.FontSizeManager;

/**
 * The font size setting: the system's size, or one of the app's four sizes (FontSizeManager reads
 * both from its preferences). A change shows at once, in the recreated screen.
 */
public class FontSizePreferenceFragment extends BasePreferenceFragment {

    @Override
    protected void createPreferences(Bundle savedInstanceState) {
        getPreferenceManager().setSharedPreferencesName(FontSizeManager.PREFERENCE_NAME);
        addPreferencesFromResource(R.xml.fontsizepreferences);
        for (int key : new int[]{R.string.preferenceKeyFontScaleUseSystem, R.string.preferenceKeyFontScale}) {
            final Preference preference = findPreference(getString(key));
            if (preference != null) {
                preference.setOnPreferenceChangeListener((changed, newValue) -> recreateScreen());
            }
        }
    }

    private boolean recreateScreen() {
        // The new value is stored first; the activity then applies it when it is created again.
        requireView().post(() -> requireActivity().recreate());
        return true;
    }
}
