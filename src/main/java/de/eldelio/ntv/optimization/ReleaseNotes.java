/*
 * Decides whether release notes are offered, unless the show_release_notes resource is false. A
 * production, non-hotfix version newer than the last consumed one resets the stored state. Offers
 * are then counted, and after five the notes are marked consumed.
 */
package de.eldelio.ntv.optimization;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.util.Version;

/**
 * Tracks which release notes were consumed and how often they were offered.
 */
public class ReleaseNotes {

    private final Context context;

    public ReleaseNotes(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean checkPendingAndCountView() {
        if (!this.context.getResources().getBoolean(R.bool.show_release_notes)) {
            return false;
        }

        SharedPreferences prefs = getSharedPreferences();
        Version lastConsumedVersion = getTrackedVersion(prefs);
        Version currentVersion = getCurrentVersion();

        if (currentVersion.isProductionRelease() && !currentVersion.isHotfix() && currentVersion.isHigherThan(lastConsumedVersion)) {
            // Clearing drops the old offer count and flags; storing the current name stops this
            // same version from resetting again.
            prefs.edit().clear().putString("consumed notes", currentVersion.getName()).apply();
        }

        // The count starts at 1. Calls see 1 through 5, store the next value and return true. The
        // sixth call sees 6, marks the notes consumed and returns false. Later calls keep
        // returning false until a reset, since the count is no longer raised.
        int offeredCount = prefs.getInt("offered count", 1);
        if (offeredCount > 5) {
            setConsumed();
            return false;
        }
        prefs.edit().putInt("offered count", offeredCount + 1).apply();
        return true;
    }

    private SharedPreferences getSharedPreferences() {
        return this.context.getSharedPreferences("release_notes_state", Context.MODE_PRIVATE);
    }

    private Version getTrackedVersion(SharedPreferences prefs) {
        // Null is passed on when nothing was stored.
        String versionName = prefs.getString("consumed notes", null);
        return new Version(versionName);
    }

    private Version getCurrentVersion() {
        return NtvApplication.getCurrentApplication().getVersion();
    }

    /**
     * Leaves the offer count untouched; only the reset clears it.
     */
    public void setConsumed() {
        getSharedPreferences()
                .edit()
                .putString("consumed notes", getCurrentVersion().getName())
                .putBoolean("pending", false)
                .apply();
    }

}
