/*
 * Keeps a time- and use-limited ad-free trial in private preferences. The constructor seeds a
 * deadline and a credit count unless the trial is already flagged expired. isExpired checks the
 * deadline and consumePI spends credits. Either one sets a stored expired flag, which every method
 * checks first. When the running application reports a debug build, the trial counts as expired
 * whatever is stored.
 */
package de.eldelio.ntv.billing;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.logging.Log;

public class PhoneTrial extends Trial {
    private static final String TAG = PhoneTrial.class.getSimpleName();

    private final SharedPreferences sharedPreferences;

    public PhoneTrial(Context context) {
        this.sharedPreferences = context.getSharedPreferences("AdsFreeTrial", Context.MODE_PRIVATE);
        init();
    }

    private void init() {
        if (!markedExpired()) {
            // Each value is written only when absent, so later constructions keep the first
            // deadline. Example: 604800000 ms is seven days from the first run.
            if (!sharedPreferences.contains("best before")) {
                sharedPreferences.edit().putLong("best before", System.currentTimeMillis() + 604800000L).apply();
            }
            if (!sharedPreferences.contains("PI credits")) {
                sharedPreferences.edit().putInt("PI credits", 30).apply();
            }
        }
    }

    @Override
    public boolean isExpired() {
        if (markedExpired()) {
            return true;
        } else {
            // A missing deadline reads as 0, which is always in the past, so the trial counts as
            // expired.
            long bestBefore = sharedPreferences.getLong("best before", 0);
            if (bestBefore < System.currentTimeMillis()) {
                Log.i(TAG, "Expired");
                sharedPreferences.edit().putBoolean("markedExpired", true).apply();
                return true;
            }

            return false;
        }


    }

    /**
     * In a debug build this returns true. That means init seeds nothing, consumePI does nothing
     * and isExpired returns true.
     */
    private boolean markedExpired() {
        if (NtvApplication.getCurrentApplication() != null && NtvApplication.getCurrentApplication().isDebugBuild()) {
            return true;
        } else {
            return sharedPreferences.getBoolean("markedExpired", false);
        }
    }

    @Override
    public void consumePI() {
        if (!markedExpired()) {
            // Starting from 30, the thirtieth call writes 0 and sets the flag. After that
            // consumePI stops counting. A missing count reads as 0, becomes -1 and expires at
            // once.
            int piCredits = sharedPreferences.getInt("PI credits", 0) - 1;
            SharedPreferences.Editor editor = sharedPreferences.edit()
                                                             .putInt("PI credits", piCredits);
            if (piCredits < 1) {
                Log.i(TAG, "Expired");
                editor.putBoolean("markedExpired", true);
            }

            editor.apply();
        }

    }
}
