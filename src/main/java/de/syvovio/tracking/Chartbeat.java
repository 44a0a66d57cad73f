/*
 * Wraps the static Chartbeat Tracker so that it is started and stopped as tracking permission
 * changes. isEnabled decides the permission: tracking must be on in the app config, and either
 * tracking consent is given or debug mode is on with the debug preference set, which defaults to
 * true. Before each tracking call, checkEnabled compares the cached flag with isEnabled and, when
 * they differ, sets up or stops the tracker. Tracking calls run on ConsentAwareExecutor or
 * directly, and any exception goes to Crashlytics instead of being thrown.
 */
package de.syvovio.tracking;

import android.content.Context;

import com.chartbeat.androidsdk.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.AppUtils;
import de.syvovio.consent.ConsentAwareExecutor;

import chartbeat.ChartbeatInfo;

import app.util2.CommonUtils;
import app.util2.LogUtil;

public class Chartbeat {

    public static final String TAG = LogUtil.tagOf(Chartbeat.class);

    private static final String GENERIC_FEED_URL_PATTERN = "/apps/common/";

    /**
     * This is the cached permission. It can differ from isEnabled until the next checkEnabled,
     * init or enable call.
     */
    private boolean enabled = false;

    /**
     * Becomes true only once setupTracker has returned without throwing. It turns false again when
     * stopTracker is called here.
     */
    private boolean trackerActive = false;

    private final NtvApplication ntvApplication;

    public Chartbeat(NtvApplication ntvApplication) {
        this.ntvApplication = ntvApplication;
    }

    /**
     * The assignment inside the condition flips the flag: a true result leads to init, and a false
     * one stops an active tracker. For example, if consent is withdrawn, enabled is true and
     * isEnabled is false, so the flag becomes false and stopTracker runs.
     */
    private boolean checkEnabled() {
        if (enabled != isEnabled()) {
            if (enabled = !enabled) {
                init();
            } else {
                if (trackerActive) {
                    Tracker.stopTracker();
                    trackerActive = false;
                }
            }
        }
        return enabled;
    }

    /**
     * init reloads enabled from isEnabled. If setup throws, enabled stays true while trackerActive
     * stays false, so later calls skip the Tracker until the permission changes again.
     */
    private void init() {
        if (enabled = isEnabled()) {
            try {
                Tracker.setupTracker("YOUR_CHARTBEAT_ACCOUNT_ID", "news.example", ntvApplication);
                trackerActive = true;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private boolean isEnabled() {
        return ntvApplication.getApplicationConfig().isTrackingEnabled() && (AppUtils.hasTrackingConsent(ntvApplication) || ntvApplication.isDebugMode() && ntvApplication.getSharedPreferences("ntv.DebugSettings", Context.MODE_PRIVATE).getBoolean("CHARTBEAT_TRACKER_ENABLED", true));
    }

    /**
     * The value is stored without consulting isEnabled, but init overwrites it from isEnabled. The
     * next checkEnabled also realigns it: after enable(false) while isEnabled is true, the flag
     * flips back and init runs again.
     */
    public void enable(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                init();
            } else {
                if (trackerActive) {
                    Tracker.stopTracker();
                    trackerActive = false;
                }
            }
        }
    }

    /**
     * The check and the call run directly on the calling thread, not through ConsentAwareExecutor.
     */
    public void setAppReferrer(String sourceUrl) {
        try {
            if (checkEnabled()) {
                if (trackerActive) {
                    Tracker.setAppReferrer(sourceUrl);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setPushReferrer(String pushMsg) {
        try {
            if (checkEnabled()) {
                if (trackerActive) {
                    Tracker.setPushReferrer(pushMsg);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void trackView(final Context context, final ChartbeatInfo info) {
        if (info != null) {
            ConsentAwareExecutor.getInstance(ntvApplication).execute(() -> {
                try {
                    if (checkEnabled()) {
                        if (trackerActive) {
                            // Uses the passed context when it is non-null, and the application
                            // otherwise.
                            Tracker.trackView((Context) CommonUtils.coalesce(context, ntvApplication), info.getUrl(), info.getTitle());
                            Tracker.setAuthors(info.getAuthors());
                            Tracker.setSections(info.getSections());
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }

    public void userInteracted() {
        ConsentAwareExecutor.getInstance(ntvApplication).execute(() -> {
            try {
                if (checkEnabled()) {
                    if (trackerActive) {
                        Tracker.userInteracted();
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    public void userLeftView(final ChartbeatInfo info, Context context) {
        if (info != null) {
            // Here the executor is obtained from the passed context, whereas trackView and
            // userInteracted obtain it from the application.
            ConsentAwareExecutor.getInstance(context).execute(() -> {
                try {
                    if (checkEnabled()) {
                        if (trackerActive) {
                            Tracker.userLeftView(info.getUrl());
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }
}
