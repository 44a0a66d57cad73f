/*
 * Builds the start page settings screen from an XML resource and adds one switch per sports ticker
 * in the app config, each stored as a boolean under a key made of a prefix plus the sport type. An
 * "enable all" checkbox sets every sport switch at once, and turning any sport switch off clears
 * it. While the screen is resumed, the fragment listens to shared preferences and recomputes the
 * "enable all" state whenever a key starting with the sports prefix changes. The prefix and the
 * preferences field are set in onCreatePreferences and are used later by the listeners and by
 * onResume.
 */
package de.eldelio.ntv.main.preferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Sportticker;
import de.eldelio.ntv.data.config.Tickers;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;

public class StartpagePreferenceFragment extends NtvPreferenceBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Resource string that is joined to a sport type to form each ticker's preference key. It is
     * set in onCreatePreferences.
     */
    private String sportsTickerKeyPrefix;

    private SharedPreferences sharedPreferences;
    /**
     * Set from the XML in onCreatePreferences. The per-sport change listeners check it for null
     * before touching it.
     */
    private CheckBoxPreference toggleAllSports = null;

    public StartpagePreferenceFragment() {
        super();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records each start of the screen as one use of the home customization feature.
        Mentor.get().recordUsage(Feature.CUSTOMIZE_HOME);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreatePreferences(Bundle savedInstanceState) {
        sportsTickerKeyPrefix = getString(R.string.preferenceKeyEnableSportsTickerPrefix);
        // This store is read for each ticker's on/off state and is watched for changes between
        // onResume and onPause.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        addPreferencesFromResource(R.xml.startpagepreferences);

        Preference sportsTickerPreference = findPreference("sportsTicker");

        toggleAllSports = findPreference("enableAllSports");
        if(toggleAllSports != null) {
            // setChecked on a CheckBoxPreference does not call that preference's own change
            // listener, so switching all sports off here does not cascade back into this toggle.
            // The stored values still reach onSharedPreferenceChanged while the screen is resumed.
            // A value that is not a Boolean is ignored, but the change is still accepted.
            toggleAllSports.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    boolean checked = (boolean) newValue;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    for (Tickers.Ticker ticker : NtvApplication.getCurrentApplication().getApplicationConfig().getTickers().getTickers()) {
                        if (ticker instanceof Sportticker) {
                            // Uses the same key that addSportsTicker set. A ticker that was
                            // skipped for having no title has no checkbox, so findPreference
                            // returns null and the ticker is passed over.
                            CheckBoxPreference sportsPreference = findPreference(getSportsTickerKeyName((Sportticker) ticker));
                            if (sportsPreference != null) {
                                sportsPreference.setChecked(checked);
                            }
                        }
                    }
                    editor.apply();
                }
                return true;
            });
        }

        // The sport switches are added only when the "sportsTicker" entry is a group. Otherwise no
        // sport switches appear.
        if (sportsTickerPreference instanceof PreferenceGroup){
            PreferenceGroup sportsTickerPreferenceGroup = (PreferenceGroup) sportsTickerPreference;
            for (Tickers.Ticker ticker : NtvApplication.getCurrentApplication().getApplicationConfig().getTickers().getTickers()) {
                if (ticker instanceof Sportticker) {
                    addSportsTicker(sportsTickerPreferenceGroup,(Sportticker)ticker);
                }
            }
        }
    }

    private void addSportsTicker(PreferenceGroup sportsTickerPreference, Sportticker st) {
        // A ticker with an empty option title gets no switch and no stored key.
        if(StandardUtil.isEmpty(st.getOptionTitle())){
            // No title => No name => No fun
            return;
        }
        String sportsTickerKeyName = getSportsTickerKeyName(st);
        // A missing key is written as true first, so a newly configured sport starts enabled.
        // updateAllSportsSwitch, which also defaults to true, then sees the same value.
        if (!sharedPreferences.contains(sportsTickerKeyName)) {
            sharedPreferences.edit().putBoolean(sportsTickerKeyName, true).apply();
        }
        boolean sportsTickerEnabled = sharedPreferences.getBoolean(sportsTickerKeyName, true);
        CheckBoxPreference sportDominantLanguagePref = new CheckBoxPreference(sportsTickerPreference.getContext());
        sportDominantLanguagePref.setSummaryOn(getString(R.string.startpage_preference_summary_ticker_on));
        sportDominantLanguagePref.setSummaryOff(getString(R.string.startpage_preference_summary_ticker_off));
        sportDominantLanguagePref.setChecked(sportsTickerEnabled);
        sportDominantLanguagePref.setWidgetLayoutResource(R.layout.preference_switch_button);
        sportDominantLanguagePref.setTitle(st.getOptionTitle());
        sportDominantLanguagePref.setKey(sportsTickerKeyName);
        sportDominantLanguagePref.setDefaultValue(true);
        sportDominantLanguagePref.setIconSpaceReserved(false);
        // Unchecking a sport clears "enable all". Checking one does not set it here; that happens
        // in updateAllSportsSwitch once the new value is stored.
        sportDominantLanguagePref.setOnPreferenceChangeListener((preference, newValue) -> {
            // set all-toggle to off if some sports-pref gets disabled
            if(toggleAllSports != null && newValue instanceof Boolean && (boolean) newValue == false) {
                toggleAllSports.setChecked(false);
            }
            return true;
        });
        sportsTickerPreference.addPreference(sportDominantLanguagePref);
    }

    /**
     * For example, a ticker whose type maps to GENERIC keeps its raw type in the key. Two unknown
     * types "x" and "y" therefore get the separate keys prefix+"x" and prefix+"y" instead of
     * sharing one.
     */
    private String getSportsTickerKeyName(Sportticker st) {
        Sports sport = Sports.getByType(st.getType());
        String type = (sport == Sports.GENERIC)
                ? st.getType()
                : sport.getTypeName();
        return sportsTickerKeyPrefix + type;
    }

    private boolean isSportsTickerKeyName(String pref) {
        // Matches any key that begins with the prefix, not only keys created by this screen.
        return pref.startsWith(sportsTickerKeyPrefix);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so changes made while paused are not heard. The
        // updateAllSportsSwitch call on the next line catches up on them.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        updateAllSportsSwitch();
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String pref) {
        // The key is passed through noNull before the prefix test.
        if(isSportsTickerKeyName(StandardUtil.noNull(pref))) {
            updateAllSportsSwitch();
        }
    }

    /**
     * "Enable all" ends up checked only if every sport ticker's key reads true, and a missing key
     * counts as true. For example, with three tickers where the second is off, the loop stops
     * after two reads and unchecks the toggle.
     */
    private void updateAllSportsSwitch() {
        for (Tickers.Ticker ticker : NtvApplication.getCurrentApplication().getApplicationConfig().getTickers().getTickers()) {
            if (ticker instanceof Sportticker) {
                boolean checked = sharedPreferences.getBoolean(getSportsTickerKeyName((Sportticker) ticker), true);
                if(!checked) {
                    toggleAllSports.setChecked(false);
                    return;
                }
            }
        }
        toggleAllSports.setChecked(true);
    }
}
