package de.eldelio.ntv.main.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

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
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());

        final SwitchPreferenceCompat useSystem = new SwitchPreferenceCompat(requireContext());
        useSystem.setKey(getString(R.string.preferenceKeyFontScaleUseSystem));
        useSystem.setTitle(R.string.font_size_use_system);
        useSystem.setDefaultValue(false);
        // The app's sizes are off while the system's size is used.
        useSystem.setDisableDependentsState(true);
        screen.addPreference(useSystem);

        final SeekBarPreference scale = new SeekBarPreference(requireContext());
        scale.setKey(getString(R.string.preferenceKeyFontScale));
        scale.setTitle(R.string.font_size_scale);
        scale.setSummary(R.string.font_size_scale_summary);
        // Settings 0 to 3, see FontSizeManager.getFontScaleForSetting; 1 is the normal size.
        scale.setMin(0);
        scale.setMax(3);
        scale.setDefaultValue(1);
        screen.addPreference(scale);
        scale.setDependency(useSystem.getKey());

        useSystem.setOnPreferenceChangeListener((preference, newValue) -> recreateScreen());
        scale.setOnPreferenceChangeListener((preference, newValue) -> recreateScreen());
        setPreferenceScreen(screen);
    }

    private boolean recreateScreen() {
        // The new value is stored first; the activity then applies it when it is created again.
        requireView().post(() -> requireActivity().recreate());
        return true;
    }
}
