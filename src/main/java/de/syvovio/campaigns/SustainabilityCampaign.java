/*
 * Records whether the app was installed through one marketing campaign and tracks whether that
 * campaign has been handled. handleReferrer pulls the utm_source value out of an install referrer
 * and, when it holds the campaign marker, stores the current campaign id once in the default
 * shared preferences. isActive compares the stored id with the current one, reads the handled
 * flag, and caches the answer in a static field for the rest of the process. setComplete persists
 * the handled flag and updates that cache; handleReferrer does not clear the cache, so it must run
 * before the first isActive call to affect that process.
 */
package de.syvovio.campaigns;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.util.URLUTF8Encoder;

import logging.Logger;

import app.util2.CommonUtils;
import app.util2.LogUtil;

public class SustainabilityCampaign {

    public static final String TAG = LogUtil.tag(SustainabilityCampaign.class);
    private static final String UTM_SOURCE = "utm_source";
    private static final String CURRENT_CAMPAIGN = "201909";
    /**
     * Lazily filled by isActive and set by setComplete; null means not yet read from preferences,
     * true means the campaign needs no more handling.
     */
    private static Boolean complete = null;

    /**
     * Returns the text between the utm_source key and the next '&' or the end of the string, or
     * null when the key is absent. For "utm_source=abc&utm_medium=x" the key starts at 0,
     * startIndex is 11, '&' is at 14, giving "abc".
     */
    private static String extractCampaign(String url) {
        String utmvalueof = "utm_source=";
        int index = url.indexOf(utmvalueof);
        int startIndex = index + utmvalueof.length();
        // The plain key was not found, so retry with the encoded form of the key; startIndex is
        // recomputed from the new match.
        if (index < 0) {
            utmvalueof = URLUTF8Encoder.encode(utmvalueof);
            index = url.indexOf(utmvalueof);
            startIndex = index + utmvalueof.length();
        }

        if (index >= 0) {
            index = url.indexOf('&', startIndex);
            // No '&' after the value gives -1, so the value runs to the end of the string.
            if (index < startIndex) {
                index = url.length();
            }
            String result = url.substring(startIndex, index);
            if (CommonUtils.isEmpty(result)) {
                Logger.error(TAG, "value of " + UTM_SOURCE + " was empty");
            }
            return result;
        }
        Logger.error(TAG, UTM_SOURCE + " not found");
        return null;
    }

    public static void handleReferrer(String referer, Context ctx) {
        String utmSource = CommonUtils.nullToEmpty(extractCampaign(referer));

        if (utmSource.contains("NTV00053")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            String prefKeyCampaign = ctx.getString(R.string.preferenceKeySustainabilityCampaign);
            // Only the first detection is stored, so a later referrer never overwrites an earlier
            // campaign id.
            if (!prefs.contains(prefKeyCampaign)) {
                prefs
                        .edit()
                        .putString(
                                prefKeyCampaign,
                                CURRENT_CAMPAIGN).apply();
            }
            Logger.error(TAG, "installed from sustainability campaign");
        }
    }

    public static boolean isActive(Context context) {
        // Preferences are read once per process; afterwards the cached value answers every call.
        if (complete == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String installedCampaign = prefs.getString(context.getString(R.string.preferenceKeySustainabilityCampaign), "");
            if (CURRENT_CAMPAIGN.equals(installedCampaign)) {
                complete = prefs.getBoolean(context.getString(R.string.preferenceKeySustainabilityCampaignHandled), false);
            } else {
                // Installs without the current campaign id are treated as complete, so isActive
                // returns false for them.
                complete = true;
            }
        }
        return !complete;
    }

    public static void setComplete(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preferenceKeySustainabilityCampaignHandled), true).apply();
        complete = true;
    }
}
