package de.eldelio.ntv.main.preferences;

import android.os.Bundle;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.appframe.FontSizeManager;

/**
 * The font size settings: the system's size or the app's own one (four steps), stored where
 * FontSizeManager reads them.
 */
public class FontSizePreferenceFragment extends BasePreferenceFragment {

    @Override
    protected void createPreferences(Bundle savedInstanceState) {
        getPreferenceManager().setSharedPreferencesName(FontSizeManager.PREFERENCE_NAME);
        addPreferencesFromResource(R.xml.fontsizepreferences);
    }
}
