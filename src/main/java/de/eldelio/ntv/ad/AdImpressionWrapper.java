/*
 * Starts the header-bidding SDKs and reports page impressions to the ad SDK, doing nothing when
 * Billing reports ads-free. Every call catches Throwable, logs it and records it to Crashlytics,
 * so ad failures never reach the caller.
 */
package de.eldelio.ntv.ad;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.guj.ems.mobile.sdk.util.AdCallManager;
import de.guj.ems.mobile.sdk.util.Criteo;
import de.guj.ems.mobile.sdk.util.Orbidder;
import de.guj.ems.mobile.sdk.util.YieldLab;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.Tag;

import java.util.HashMap;

public class AdImpressionWrapper {

    private static final String TAG = Tag.of(AdImpressionWrapper.class);

    public static void init() {
        if(!Billing.isAdsFree()) {
            // Each SDK has its own try block, so a failure in one, even an Error such as a missing
            // class, does not stop the others from starting.
            try {
                HashMap<String, String> mappings = new HashMap<>();
                mappings.put("bmca", "YIELDLAB_ADSLOT_ID_BMCA");
                mappings.put("wmca", "YIELDLAB_ADSLOT_ID_WMCA");
                mappings.put("dmca", "YIELDLAB_ADSLOT_ID_DMCA");
                mappings.put("moop", "YIELDLAB_ADSLOT_ID_MOOP");
                mappings.put("mmr", "YIELDLAB_ADSLOT_ID_MMR");
                YieldLab.init(mappings, 4);
            } catch (Throwable e) {
                Log.e(TAG, "eMS YieldLab initialisation failed", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            try {
                Criteo.initWithAdUnit("CRITEO_AD_UNIT_ID");
            } catch (Throwable e) {
                Log.e(TAG, "eMS Criteo initialisation failed", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            try {
                Orbidder.getInstance().initWith("ORBIDDER_ACCOUNT_ID");
            } catch (Throwable e) {
                Log.e(TAG, "eMS Orbidder initialisation failed", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Call once per displayed page so the ad SDK starts a new page impression for that activity.
     */
    public static void sendRequest(Activity activity) {
        if(!Billing.isAdsFree()) {
            try {
                AdCallManager.setToNewPageImpression(activity);
            } catch (Throwable e) {
                Log.e(TAG, "EMS ad tracking failed", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
