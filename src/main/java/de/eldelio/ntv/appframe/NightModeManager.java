package de.eldelio.ntv.appframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import de.eldelio.lit.ntv.android.R;

/**
 * Applies the user's night-mode choice (system, off, on; see the night-mode settings) to the app's
 * activities.
 */
public class NightModeManager {

    /**
     * The choices of the night-mode settings; each is a switch stored under its preference key.
     */
    public enum Constraint {
        SYSTEM(R.string.preferenceKeyNightModeSystem, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
        OFF(R.string.preferenceKeyNightModeOff, AppCompatDelegate.MODE_NIGHT_NO),
        ON(R.string.preferenceKeyNightModeOn, AppCompatDelegate.MODE_NIGHT_YES);

        public final int preferenceKey;
        final int nightMode;

        Constraint(int preferenceKey, int nightMode) {
            this.preferenceKey = preferenceKey;
            this.nightMode = nightMode;
        }
    }

    /**
     * Whether a context currently shows the night (dark) resources.
     */
    public enum UiNightMode {
        YES(true), NO(false);

        public final boolean isNightMode;

        UiNightMode(boolean isNightMode) {
            this.isNightMode = isNightMode;
        }

        public boolean isNightMode() {
            return isNightMode;
        }

        public static UiNightMode of(Context context) {
            int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return mode == Configuration.UI_MODE_NIGHT_YES ? YES : NO;
        }
    }

    /** The preferences that the night-mode settings (NightModePreferencesFragment) write. */
    private static final String PREFERENCE_NAME = "night_mode.prefs";

    private final Context context;

    public NightModeManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The choice in the settings; the first switch that is on, else following the system. */
    public Constraint getConstraint() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        for (Constraint constraint : Constraint.values()) {
            if (preferences.getBoolean(context.getString(constraint.preferenceKey), false)) {
                return constraint;
            }
        }
        return Constraint.SYSTEM;
    }

    /** Re-reads the choice and applies it when it changed. */
    public void update() {
        if (getConstraint().nightMode != AppCompatDelegate.getDefaultNightMode()) {
            updateManagedActivities();
        }
    }

    /** Applies the current choice; AppCompat recreates the started activities that change. */
    public void updateManagedActivities() {
        AppCompatDelegate.setDefaultNightMode(getConstraint().nightMode);
    }
}
