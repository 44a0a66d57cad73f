/*
 * Shows the night mode choices as a group of switches stored in their own shared-preferences file.
 * After the XML is loaded, each NightModeManager.Constraint whose key names a two-state preference
 * joins the group. Each member gets a listener that keeps a checked entry from being unchecked
 * directly and unchecks the others when a new one is chosen.
 */
package de.eldelio.ntv.main.preferences;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.NightModeManager;

import java.util.ArrayList;
import java.util.List;

public class NightModePreferencesFragment extends BasePreferenceFragment {
    /**
     * Members of the exclusive group, in Constraint declaration order.
     */
    private final List<TwoStatePreference> nightModePreferences = new ArrayList<>();
    private String systemModeKey;
    private String offModeKey;
    private String onModeKey;
    private final Preference.OnPreferenceChangeListener exclusiveChangeListener = (pref, value) -> onExclusiveChange(pref, value);

    /**
     * A change is vetoed (false) unless pref is a TwoStatePreference, it is not checked and the
     * value is a Boolean. Accepting true unchecks every other entry in the group.
     */
    private boolean onExclusiveChange(Preference pref, Object value) {
        // Example with entries system, off and on, where system is checked. Tapping on arrives
        // with value true, unchecks system and off, and returns true. Tapping system while it is
        // checked is refused, so it stays checked.
        if (pref instanceof TwoStatePreference && !((TwoStatePreference) pref).isChecked()
                && value instanceof Boolean) {
            if ((Boolean) value) {
                // uncheck all others
                for (TwoStatePreference preference : nightModePreferences) {
                    if (preference != pref) {
                        preference.setChecked(false);
                    }
                }
            } else {
                // we must not deselect one item manually
            }
            return true;
        }
        return false;
    }

    @Override
    protected void createPreferences(Bundle savedInstanceState) {
        // Must come before addPreferencesFromResource, because preferences bind to the manager's
        // store when they are attached; naming the file later would leave them on the default
        // file.
        getPreferenceManager().setSharedPreferencesName("night_mode.prefs");

        systemModeKey = getString(R.string.preferenceKeyNightModeSystem);
        offModeKey = getString(R.string.preferenceKeyNightModeOff);
        onModeKey = getString(R.string.preferenceKeyNightModeOn);

        addPreferencesFromResource(R.xml.nightmodepreferences);
        for (NightModeManager.Constraint constraint : NightModeManager.Constraint.values()) {
            addConstraintPreference(constraint);
        }
    }

    private void addConstraintPreference(NightModeManager.Constraint constraint) {
        // A missing key or a preference of another type is left out of the group and keeps its
        // default behaviour.
        Preference preference = findPreference(getString(constraint.preferenceKey));
        if (preference instanceof TwoStatePreference) {
            nightModePreferences.add((TwoStatePreference) preference);
            preference.setOnPreferenceChangeListener(exclusiveChangeListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
