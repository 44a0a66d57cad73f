/*
 * Wraps the SZM IOLSession in static state. init sets up the session, and every other method that
 * checks agofSupported returns early until init has succeeded. Session start and stop follow the
 * opt-out preference. Pixels and activity start/stop events are handed to the consent-aware
 * executor, and sent pixels are also recorded in TrackingLog. Throwables from the library are
 * caught and logged as warnings.
 */
package de.eldelio.ntv.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import android.os.Build;
import androidx.preference.PreferenceManager;

import de.codeelements.util.AndroidVersion;
import de.daltalix.lib.IOLSession;
import de.daltalix.lib.IOLSessionPrivacySetting;
import de.daltalix.lib.IOLSessionType;
import de.daltalix.lib.IOLViewEvent;
import de.daltalix.lib.IOLViewEvent.IOLViewEventType;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.base.R;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.consent.ConsentAwareExecutor;

public class SZMTracking {

    private static final String TAG = Tag.of(SZMTracking.class);

    /**
     * Stays false below KitKat or after init fails, which turns the guarded methods into no-ops.
     */
    private static boolean agofSupported = false;
    private static IOLSession szmSession = null;
    /**
     * Filled asynchronously by the session callback and null until that callback runs.
     */
    private static String agofMultiIdentifier = null;

    public static void init(Context context) {
        try {
            agofSupported = AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT);
            if (agofSupported) {
                NtvApplication application = NtvApplication.getCurrentApplication();
                szmSession = IOLSession.getSessionForType(IOLSessionType.SZM);
                // Debug output is on for debug builds, test releases, or when tracking debug info
                // is enabled in the debug settings.
                szmSession.initIOLSession(application, context.getString(R.string.daltalix_angebotskennung),
                        application.isDebugMode() || application.isTestRelease() || application.getDebugSettings().isTrackingDebugInfoEnabled(),
                        IOLSessionPrivacySetting.LIN);
                szmSession.requestMultiIdentifier(value -> agofMultiIdentifier = value);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication());
                // Defaults to true, so without a stored preference the session is started.
                boolean optIn = preferences.getBoolean(NtvApplication.getCurrentApplication().getResources().getString(R.string.preferenceKeyAgof), true);
                setOptOut(!optIn);
            }
        } catch (Throwable e) {
            // A failure anywhere during setup disables the library until init succeeds again.
            agofSupported = false;
            Log.w(TAG, "failed to init AGOF library", e);
        }
    }

    /**
     * Terminating the session makes isEnabled false, which stops log and sendPixel.
     */
    public static void setOptOut(boolean optOut) {
        if (!agofSupported) {
            return;
        }
        try {
            if (optOut) {
                szmSession.terminateSession();
            }
            else {
                szmSession.startSession();
            }
        } catch (Throwable e) {
            Log.w(TAG, "failed to " + (optOut ? "disable" : "enable") + " AGOF library", e);
        }
    }

    public static String getAgofMultiIdentifier() {
        return agofMultiIdentifier;
    }

    /**
     * isEnabled is checked before queueing and again in sendPixel, because consent may delay the
     * task until after the session is terminated.
     */
    public static void log(final AgofPixel pixel) {
        if(!isEnabled()) {
            return;
        }
        try {
            ConsentAwareExecutor.getInstance().execute(() -> sendPixel(pixel));
        }
        catch (Throwable e) {
            Log.w(TAG, "failed to log PI count for AGOF library", e);
        }
    }

    private static void sendPixel(final AgofPixel pixel) {
        if (isEnabled()) {
            IOLViewEventType event = eventToIOLEvent(pixel.getEvent());
            szmSession.logEvent(new IOLViewEvent(event, pixel.getValue(), pixel.getComment()));

            if (isEnabled()) {
                TrackingLog.get().log(pixel);
            }
        }
    }

    public static void logActivityStart() {
        if (!agofSupported) {
            return;
        }
        // These lifecycle events check only agofSupported, not whether the session is active.
        ConsentAwareExecutor.getInstance().execute(() -> {
            try {
                szmSession.logEvent(new IOLViewEvent(IOLViewEventType.Appeared));
            } catch (Throwable e) {
                Log.w(TAG, "failed to log activity start for AGOF library", e);
            }
        });
    }

    public static void logActivityStop() {
        if (!agofSupported) {
            return;
        }
        ConsentAwareExecutor.getInstance().execute(() -> {
            try {
                szmSession.logEvent(new IOLViewEvent(IOLViewEventType.Disappeared));
            } catch (Throwable e) {
                Log.w(TAG, "failed to log activity stop for AGOF library", e);
            }
        });
    }

    public static boolean isEnabled() {
        // Asks the library for the session again instead of using szmSession.
        return agofSupported && IOLSession.getSessionForType(IOLSessionType.SZM).isActive();
    }

    public static void setDebugModeEnabled(boolean enabled) {
        IOLSession.setDebugModeEnabled(enabled);
    }

    /**
     * Every event string maps to Appeared.
     */
    private static IOLViewEventType eventToIOLEvent(String event) {
        return IOLViewEventType.Appeared;
    }
}
