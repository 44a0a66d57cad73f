/*
 * Sends screen views and events to Google Analytics through a lazily created Tracker, attaching
 * custom dimensions from pixel items, caller-supplied arrays and registered global providers. Each
 * send method first makes sure the tracker exists. It then builds a hit map with the HitBuilders,
 * mirrors it to TrackingLog when logging is on and the user has not opted out, and sends it. The
 * opt-out flag, the ad-id permission and the list of created trackers are static, so all instances
 * share them and they can be set before any tracker exists.
 */
package de.eldelio.ntv.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.base.R;
import de.eldelio.ntv.data.tracking.googleanalytics.GoogleAnalyticPixelItem;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.consent.ConsentAwareExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Analytics {
    private static String TAG = Tag.of(Analytics.class);
    /**
     * Shared by all instances. It is set by optOut() and overwritten from the preference each time
     * a tracker is initialized; in the send methods it only gates the TrackingLog entry.
     */
    private static boolean optOut = false;
    /**
     * Starts as false, so advertising-id collection stays off until setAdIdCollectionAllowed(true)
     * is called.
     */
    private static boolean allowAdIdCollection = false;


    /**
     * Hook for app-wide dimensions. Providers receive the array after a pixel item's list
     * dimensions are placed, so they may overwrite those keys.
     */
    public interface GlobalDimensionProvider {
        void applyDimensions(SparseArray<String> dimensions);
    }

    /**
     * Guarded by its own monitor; providers run in registration order.
     */
    private final List<GlobalDimensionProvider> dimensionProviders = new ArrayList<>(2);

    /**
     * Holds each tracker created by any instance so that setAdIdCollectionAllowed can update them
     * all; the shown code only ever adds to it.
     */
    private static final ArrayList<Tracker> trackers = new ArrayList<Tracker>();
    private int resource;
    private Tracker googleTracker;

    /**
     * Tries to create the tracker at once; if that fails, each send method retries with the
     * application context.
     */
    public Analytics(Context context, int resource) {
        this.resource = resource;
        initTracker(context);
    }

    public void registerDimensionProvider(GlobalDimensionProvider provider) {
        synchronized (dimensionProviders) {
            dimensionProviders.add(provider);
        }
    }

    /**
     * Strip protocol, host and get parameters. Take only the path.
     *
     * @return the short url
     */
    public static String getShortUrl(String url) {
        String giveUri = StandardUtil.noNull(Uri.parse(url).getPath());

        // replace removes every occurrence of the segment, not only a leading one.
        giveUri = giveUri.replace("/apps/common", "");   //strip the "apps" part!

        // A lone slash is kept, so the root path is not reduced to an empty string.
        if (giveUri.length() > 1) {
            if (giveUri.endsWith("/")) {
                giveUri = giveUri.substring(0, giveUri.length() - 1);
            }
        }
        Log.d(TAG, "Google Tag:" + giveUri);

        // When nothing remains, as for a path of exactly /apps/common, the full url is returned
        // instead.
        return (StandardUtil.isEmpty(giveUri) ? url : giveUri);
    }

    public static void setAdIdCollectionAllowed(boolean allowed) {
        Analytics.allowAdIdCollection = allowed; // preserve setting if this method is called BEFORE any tracker is set up
        // Uses the combined check, so a true flag still yields false when the server configuration
        // disables collection. A tracker that throws is logged, and the remaining ones are still
        // updated.
        synchronized (trackers) {
            for (Tracker tracker : trackers) {
                try {
                    tracker.enableAdvertisingIdCollection(isAdIdCollectionEnabled());
                } catch (Exception ex) {
                    Log.e(TAG, "invalid tracker found", ex);
                }
            }
        }
    }

    /* checks both the static variable allowAdIdCollection and the server configuration */
    private static boolean isAdIdCollectionEnabled() {
        return allowAdIdCollection && NtvApplication.getCurrentApplication().getApplicationConfig().isAnalyticsAdIdCollectionEnabled();
    }

    /**
     * Updates both the shared flag and the SDK's app-wide opt-out. The flag is replaced again from
     * the preference the next time a tracker is initialized.
     */
    public static void optOut(Context context, boolean optOut) {
        Analytics.optOut = optOut;
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        if (ga != null) {
            ga.setAppOptOut(optOut);
        }
    }

    private boolean initTracker() {
        return initTracker(NtvApplication.getAppContext());
    }

    /**
     * Returns true at once when a tracker already exists. Otherwise it creates one, applies the
     * opt-out preference and the ad-id setting, and registers it in the shared list. Any exception
     * leaves googleTracker null and returns false, and the caller then drops the hit.
     */
    private boolean initTracker(Context context) {
        if (googleTracker != null) {
            return true;
        }
        try
        {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            if(ga != null) {
                // Set on the shared GoogleAnalytics instance, so it applies to every tracker it
                // creates.
                ga.setLocalDispatchPeriod(90);   //every minute and a half ;-)
                googleTracker = ga.newTracker(resource);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The preference defaults to true, meaning tracking is allowed, so a missing value
                // leaves optOut false.
                optOut = !preferences.getBoolean(context.getResources().getString(R.string.preferenceKeyGoogleAnalytics), true);

                ga.setAppOptOut(optOut);
                googleTracker.enableAdvertisingIdCollection(isAdIdCollectionEnabled());

                synchronized (trackers) {
                    trackers.add(googleTracker);
                }
            }
            else {
                googleTracker = null;
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "an error occured while initializing GoogleAnalytics", ex);
            googleTracker = null;
        }
        return googleTracker != null;
    }

    public void sendView(final String screenName)
    {
        sendView(screenName, (SparseArray<String>)null);
    }

    /**
     * Copies the given dimensions as they are, with no pixel or global-provider dimensions. A null
     * array sends only the screen name, and nothing is sent if the tracker cannot be created.
     */
    public void sendView(final String screenName, SparseArray<String> customDimensions)
    {
        if ((googleTracker != null) || initTracker())
        {
            ScreenViewBuilder builder = new ScreenViewBuilder();
            // &cd is the screen name hit parameter.
            builder.set("&cd", screenName);
            if(customDimensions != null) {
                for (int i = 0; i < customDimensions.size(); i++) {
                    builder.setCustomDimension(customDimensions.keyAt(i), customDimensions.valueAt(i));
                }
            }

            Map<String, String> hitParameters = builder.build();

            // optOut only controls this log entry; send is called either way.
            if (!optOut && TrackingLog.isEnabled()) {
                TrackingLog.get().log("GA View", screenName + " " + hitParameters.toString());
            }

            googleTracker.send(hitParameters);
        }
    }

    /**
     * Ignores empty screen names. Dimensions are layered in this order, each able to overwrite
     * earlier keys: the pixel item's list (keys from 1), the global providers, the item's
     * additional dimensions and finally key 111.
     */
    public void sendView(final String screenName, GoogleAnalyticPixelItem pixelItem)
    {
        if (!StandardUtil.hasContent(screenName)) {
            return;
        }

        if ((googleTracker != null) || initTracker()) {
            ScreenViewBuilder builder = new ScreenViewBuilder();
            builder.set("&cd", screenName);

            SparseArray<String> dimensions = new SparseArray<>();
            applyDimensions(pixelItem.getCustomDimensions(), dimensions);

            pixelItem.applyAdditionalCustomDimensions(dimensions);

            // add additional dimensions as necessary...
            dimensions.put(111, "na");

            // SparseArray keeps its keys sorted, so the dimensions are set in ascending key order.
            for (int i = 0; i < dimensions.size(); i++) {
                int key = dimensions.keyAt(i);
                builder.setCustomDimension(key, dimensions.get(key));
            }

            // The hit map is built now, but sending waits for the consent executor. The opt-out
            // check inside the task reads the flag when the task runs.
            Map<String, String> hitParameters = builder.build();

            ConsentAwareExecutor.getInstance().execute(() -> {
                if (!optOut && TrackingLog.isEnabled()) {
                    TrackingLog.get().log("GA View", screenName + " " + hitParameters.toString());
                }

                googleTracker.send(hitParameters);
            });
        }
    }

    /**
     * Maps list position i to dimension i+1, so ["a", "b"] gives {1: "a", 2: "b"}. A list without
     * content adds nothing, but the global providers still run afterwards.
     */
    protected void applyDimensions(List<String> dimensionList, final SparseArray<String> dimensions) {
        if(StandardUtil.hasContent(dimensionList))
        {
            for(int i = 0; i < dimensionList.size(); i++)
            {
                int dimensionId = i+1;

                String dimensionValue = dimensionList.get(i);
                dimensions.put(dimensionId, dimensionValue);
            }
        }
        // erst die lokalen dimensions, und danach die globalen
        synchronized (dimensionProviders) {
            for(GlobalDimensionProvider provider : dimensionProviders) {
                provider.applyDimensions(dimensions);
            }
        }
    }

    public void sendEvent(final String category, final String action, final String label, final Long value)
    {
        sendEvent(category, action, label, value, null);
    }

    /**
     * Dimensions come from the optional pixel item through prepareEventBuilder.
     */
    public void sendEvent(final String category, final String action, final String label, final Long value, GoogleAnalyticPixelItem pixelItem)
    {
        if ((googleTracker != null) || initTracker()) {
            EventBuilder trackerParameters = prepareEventBuilder(category, action, label, value, pixelItem);

            Map<String, String> hitParameters = trackerParameters.build();

            if (!optOut && TrackingLog.isEnabled()) {
                TrackingLog.get().log("GA Event", hitParameters.toString());
            }

            googleTracker.send(hitParameters);
        }
    }

    /**
     * Sends an event with the given custom dimensions and metrics, both optional.
     */
    public void sendEvent(final String category, final String action, final String label, final Long value,
                          SparseArray<String> customDimensions, SparseArray<Float> customMetrics)
    {
        if ((googleTracker != null) || initTracker()) {
            // Passing null skips pixel dimensions, so only the given arrays are added, and either
            // array may be null.
            EventBuilder trackerParameters = prepareEventBuilder(category, action, label, value, null);
            for (int i = 0; customDimensions != null && i < customDimensions.size(); i++) {
                trackerParameters.setCustomDimension(customDimensions.keyAt(i), customDimensions.valueAt(i));
            }
            for (int i = 0; customMetrics != null && i < customMetrics.size(); i++) {
                trackerParameters.setCustomMetric(customMetrics.keyAt(i), customMetrics.valueAt(i));
            }

            Map<String, String> hitParameters = trackerParameters.build();

            if (!optOut && TrackingLog.isEnabled()) {
                TrackingLog.get().log("GA Event", hitParameters.toString());
            }

            googleTracker.send(hitParameters);
        }
    }

    public void sendEvent(final String category, final String action, final String label)
    {
        sendEvent(category, action, label, null, null);
    }

    /**
     * Sends event to Google Analytics with setNonInteraction.
     * Such event doesn't go to Bounce statistics.
     */
    public void sendNonInteractionEvent(final String category, final String action, final String label) {
        sendNonInteractionEvent(category, action, label, null, null);
    }

    /**
     * Sends event to Google Analytics with setNonInteraction.
     * Such event doesn't go to Bounce statistics.
     */
    public void sendNonInteractionEvent(final String category, final String action, final String label, final Long value, GoogleAnalyticPixelItem pixelItem) {

        if ((googleTracker != null) || initTracker()) {

            EventBuilder trackerParameters =  prepareEventBuilder(category, action, label, value, pixelItem);
            trackerParameters.setNonInteraction(true);

            Map<String, String> hitParameters = trackerParameters.build();

            if (!optOut && TrackingLog.isEnabled()) {
                TrackingLog.get().log("GA Event", hitParameters.toString());
            }

            googleTracker.send(hitParameters);
        }
    }

    /**
     * Only category and action are always set; label and value are added only when non-null. With
     * a pixel item, its list and the global providers are applied, then the item's additional
     * dimensions, without the key-111 entry used for screen views.
     */
    public EventBuilder prepareEventBuilder(final String category, final String action, final String label, final Long value, GoogleAnalyticPixelItem pixelItem) {
        EventBuilder trackerParameters = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);

        if(label != null)
        {
            trackerParameters.setLabel(label);
        }

        if(value != null)
        {
            trackerParameters.setValue(value);
        }

        if(pixelItem != null) {
            SparseArray<String> dimensions = new SparseArray<>();
            applyDimensions(pixelItem.getCustomDimensions(), dimensions);
            pixelItem.applyAdditionalCustomDimensions(dimensions);

            for(int i = 0; i < dimensions.size(); i++) {
                int key = dimensions.keyAt(i);
                trackerParameters.setCustomDimension(key, dimensions.get(key));
            }
        }
        return trackerParameters;
    }
}
