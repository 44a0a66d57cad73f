/*
 * Sends tracking data to three channels: the daltalix library for AGOF counting, internal pixel
 * requests run as background tasks, and a Google Analytics screen tracker. All state is static.
 * initAgof sets agofReady, which gates the AGOF calls in trackAgofPixel, setAgofEnabled and the
 * activity start/stop logging. initGoogleTracker creates the tracker that trackGoogleAnalytics
 * needs. trackItem sends one item to all three channels, and trackPixels routes a list by pixel
 * type. Each channel also checks its own switch, read from app config or from debug preferences.
 */
package de.eldelio.ntv.data.tracking;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import de.daltalix.lib.IOLEventType;
import de.eldelio.ntv.analytics.AnalyticsTracker;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.base.R;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.analytics.TrackableItem;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.requests.InternPixelTask;
import de.eldelio.ntv.tasks.BackgroundTask;
import de.eldelio.robotarms.util.ValueUtils;

import java.net.URL;
import java.util.List;

public class PixelBroker {

    private static final String logTag = PixelBroker.class.getSimpleName();

    /**
     * Stays false until initAgof runs on API level 8 or higher without throwing. While false, the
     * AGOF tracking and start/stop methods do nothing.
     */
    private static boolean agofReady = false;

    /**
     * Null until initGoogleTracker runs. trackGoogleAnalytics calls it inside a try, so an early
     * call only prints a stack trace.
     */
    private static AnalyticsTracker tracker;

    private static final SessionTracker sessionTracker = new SessionTracker();

    // Hooks for activity start/stop and tracked items; they currently do nothing.
    private static class SessionTracker {

        public void start() {
        }

        void track(TrackingItem item) {
        }

        public void stop() {
        }
    }

    /**
     * Debug and test builds pass true no matter what the preference holds. The flag is passed to
     * a_2.a, which is called here whether or not agofReady is set.
     */
    public static void configureDaltalixDebug() {
        NtvApplication app = NtvApplication.getInstance();
        // In a build that is neither debug nor test, this is true only if the
        // "TRACKING_DEBUG" debug preference is stored as true, because an absent key defaults to
        // false.
        boolean trackingDebugEnabled = app.isDebugMode()
                || app.isTestMode()
                || app.getSharedPreferences("ntv.DebugSettings", Context.MODE_PRIVATE).getBoolean("TRACKING_DEBUG", false);
        de.daltalix.lib.a_2.a(trackingDebugEnabled);
    }

    /**
     * Catches Throwable, so a library failure of any kind, including a linkage error, leaves AGOF
     * off instead of ending app startup.
     */
    public static void initAgof(Context context) {
        try {
            agofReady = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
            if (agofReady) {
                de.daltalix.lib.a_2.a(context, context.getString(R.string.agof_angebotskennung));
                // This runs after agofReady is set, because setAgofEnabled does nothing without
                // it. The stored value is inverted: an absent key or a stored true passes false,
                // and only a stored false passes true.
                setAgofEnabled(!PreferenceManager.getDefaultSharedPreferences(NtvApplication.getInstance()).getBoolean(
                        NtvApplication.getInstance().getResources().getString(R.string.preferenceKeyAgof), true));
            }
        } catch (Throwable t) {
            agofReady = false;
            Log.w(logTag, "failed to init AGOF library", t);
        }
    }

    /**
     * A null pixel, or one that is not an InternPixel and wraps none, is ignored. An EnforcedPixel
     * wrapper skips the internal-pixel switch. With the switch off, a wrapped InternPixel is still
     * sent but a bare one is dropped.
     */
    public static void trackPixel(Pixel pixel) {
        InternPixel ownPixel;
        if (pixel instanceof InternPixel) {
            ownPixel = (InternPixel) pixel;
        } else if (pixel instanceof EnforcedPixel && ((EnforcedPixel) pixel).getPixel() instanceof InternPixel) {
            ownPixel = (InternPixel) ((EnforcedPixel) pixel).getPixel();
        } else {
            ownPixel = null;
        }

        if (ownPixel != null && (isInternalPiEnabled() || pixel instanceof EnforcedPixel)) {
            // The request runs as a BackgroundTask, not on the caller's thread.
            new BackgroundTask<>(new InternPixelTask(ownPixel)).execute();
        }
    }

    /**
     * Nothing happens if the item has no URL or Google Analytics is off. Otherwise the screen path
     * comes from the item's URL, or from a fixed front-page path.
     */
    public static void trackGoogleAnalytics(TrackableItem item) {
        String googleTag = item.getGoogleAnalyticsUrl();
        if (googleTag == null || !isGoogleAnalyticsEnabled()) {
            return;
        }
        try {
            // && binds tighter than ||, so this means: a start-page Rubric, or any URL that
            // contains "frontpage".
            if (item instanceof Rubric && MenuItemType.START_PAGE.equals(((Rubric) item).getItemType()) ||
                    googleTag.contains("frontpage")) {
                String googlePath = "/&type=frontpage";
                Log.d(logTag, "Google Tag:" + googlePath);
                tracker.trackScreen(googlePath, item.getCustomDimensions());
            } else {
                URL googleUrl = new URL(googleTag);
                // For example, a URL whose path is "/apps/common/sport/" is tracked as "/sport/".
                // A malformed URL throws and ends up in the catch below.
                String googlePath = googleUrl.getPath().replace("/apps/common", "");
                Log.d(logTag, "Google Tag:" + googlePath);
                tracker.trackScreen(googlePath, item.getCustomDimensions());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * toEventType compares these names against the upper-cased event type, so the match ignores
     * case.
     */
    public static enum Events {
        VIEW, VIDEOPLAY
    }

    /**
     * Requires agofReady, the debug switch, and a pixel with a non-empty name and comment. Any
     * Throwable, including a null event type, is logged and dropped.
     */
    public static void trackAgofPixel(AgofPixel pixel) {
        if (agofReady && isAgofTrackerEnabled()) {
            try {
                if (isValidAgofPixel(pixel)) {
                    de.daltalix.lib.a_2.a(toEventType(pixel.getEventType()), pixel.getName(), pixel.getComment());
                }
            } catch (Throwable t) {
                Log.w(logTag, "failed to log PI count for AGOF library", t);
            }
        }
    }

    /**
     * "videoplay" maps to VideoPlay, and "view" or any unknown value such as "click" maps to
     * ViewAppeared.
     */
    private static IOLEventType toEventType(String pixelEventType) {
        if (Events.VIEW.name().equals(pixelEventType.toUpperCase())) {
            return IOLEventType.ViewAppeared;
        } else if (Events.VIDEOPLAY.name().equals(pixelEventType.toUpperCase())) {
            return IOLEventType.VideoPlay;
        }
        return IOLEventType.ViewAppeared;
    }

    /**
     * A null item is ignored. A null AGOF or internal pixel on the item is filtered out later by
     * the isValidAgofPixel or instanceof checks.
     */
    public static void trackItem(TrackingItem item) {
        if (item != null) {
            sessionTracker.track(item);
            trackAgofPixel(item.getAgof());
            trackPixel(item.getInternPixel());
            trackGoogleAnalytics((TrackableItem) item);
        }
    }

    public static void trackPixels(List<Pixel> pixels) {
        if (pixels != null) {
            for (Pixel pixel : pixels) {
                // The unwrapped pixel is used only to pick the branch. The AgofPixel test still
                // uses the outer object, so an EnforcedPixel around an AgofPixel matches neither
                // branch.
                Pixel internPixel = pixel instanceof EnforcedPixel ?
                        ((EnforcedPixel) pixel).getPixel() : pixel;
                if (pixel instanceof AgofPixel) {
                    trackAgofPixel((AgofPixel) pixel);
                } else if (internPixel instanceof InternPixel) {
                    // The original pixel is passed on, not internPixel, so trackPixel still sees
                    // the EnforcedPixel wrapper and bypasses the switch.
                    trackPixel(pixel);
                }
            }
        }
    }

    private static boolean isValidAgofPixel(AgofPixel pixel) {
        return pixel != null && !ValueUtils.isEmpty(pixel.getComment()) && !ValueUtils.isEmpty(pixel.getName());
    }

    /**
     * Does nothing until agofReady is set. true calls k() and false calls j().
     */
    public static void setAgofEnabled(boolean enable) {
        if (agofReady) {
            try {
                if (enable) {
                    de.daltalix.lib.a_2.k();
                } else {
                    de.daltalix.lib.a_2.j();
                }
            } catch (Throwable t) {
                Log.w(logTag, "failed to " + ((!enable) ? "enable" : "disbale") + " AGOF library", t);
            }
        }
    }

    /**
     * Runs only when AGOF is ready. The session hook runs first, inside the same try.
     */
    public static void logActivityStart() {
        if (agofReady) {
            try {
                sessionTracker.start();
                de.daltalix.lib.a_2.h();
            } catch (Throwable t) {
                Log.w(logTag, "failed to log activity start for AGOF library", t);
            }
        }
    }

    /**
     * Custom dimension slots: 1 holds the app type string, 2 onward hold the item's dimensions in
     * order, and 8 holds "Ja" or "Nein" for an active subscription. With three dimensions they
     * take slots 2 to 4. With seven, the last one fills slot 8 and is then overwritten by the
     * subscription value.
     */
    public static void initGoogleTracker(final Context context) {
        tracker = new AnalyticsTracker(context,
                                       NtvApplication.getInstance().getAnalyticsTrackerId()) {
            // Read once, when the tracker is created.
            String targetingAppType = context.getString(R.string.targetting_app_type);

            @Override
            protected void applyCustomDimensions(HitBuilders.ScreenViewBuilder builder, List<String> customDimensions) {
                builder.setCustomDimension(1, targetingAppType);
                if (ValueUtils.isNotEmpty(customDimensions)) {
                    for (int i = 0; i < customDimensions.size(); i++) {
                        builder.setCustomDimension(i + 2, customDimensions.get(i));
                    }
               }
               builder.setCustomDimension(8, Billing.hasSubscription() ? "Ja" : "Nein");
            }};
    }


    public static void logActivityStop() {
        if (agofReady) {
            try {
                sessionTracker.stop();
                de.daltalix.lib.a_2.i();
            } catch (Throwable t) {
                Log.w(logTag, "failed to log activity start for AGOF library", t);
            }
        }
    }

    /**
     * Always true outside debug mode. In debug mode the stored preference decides, and an absent
     * key counts as true.
     */
    private static boolean isAgofTrackerEnabled() {
        boolean enabled = true;
        NtvApplication app = NtvApplication.getInstance();
        if (app.isDebugMode()) {
            enabled = app.getSharedPreferences("ntv.DebugSettings", Context.MODE_PRIVATE).getBoolean("AGOF_TRACKER_ENABLED", true);
        }
        return enabled;
    }

    /**
     * The app config value decides. In debug mode a stored preference overrides it, and an absent
     * key falls back to the config value.
     */
    private static boolean isInternalPiEnabled() {
        NtvApplication app = NtvApplication.getInstance();
        boolean activatedInApp = app.getAppConfig().isInternalPixelEnabled();

        if (app.isDebugMode()) {
            return app.getSharedPreferences("ntv.DebugSettings", Context.MODE_PRIVATE).getBoolean("INTERNAL_PI_ENABLED", activatedInApp);
        }
        return activatedInApp;
    }

    /**
     * Always true outside debug mode. In debug mode the preference decides, defaulting to true.
     */
    private static boolean isGoogleAnalyticsEnabled() {
        NtvApplication app = NtvApplication.getInstance();
        boolean codeDefault = true;
        if (app.isDebugMode()) {
            return app.getSharedPreferences("ntv.DebugSettings", Context.MODE_PRIVATE).getBoolean("GOOGLEANALYTICS_ENABLED", codeDefault);
        }
        return codeDefault;
    }
}
