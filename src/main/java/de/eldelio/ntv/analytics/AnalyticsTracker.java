/*
 * Wraps one Google Analytics Tracker, created from a configuration resource, and sends screen
 * views and events through it. Screen hits carry the screen name and optional custom dimensions
 * numbered from one; event hits carry category, action, label and an optional value. The shorter
 * overloads pass null to the full forms.
 */
package de.eldelio.ntv.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

/**
 * A Google Analytics tracker for screens and events, configured by an XML resource.
 */
public class AnalyticsTracker {

    private final Tracker tracker;

    public AnalyticsTracker(Context context, int configResId) {
        // Each instance asks GoogleAnalytics for a new tracker of its own.
        this.tracker = GoogleAnalytics.getInstance(context).newTracker(configResId);
    }

    public void trackScreen(String screenName) {
        trackScreen(screenName, null);
    }

    public void trackScreen(String screenName, List<String> customDimensions) {
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        // "&cd" is the hit parameter that carries the screen name.
        builder.set("&cd", screenName);
        // Dimensions are set before build(), so those added by a subclass go into the same hit.
        applyCustomDimensions(builder, customDimensions);
        tracker.send(builder.build());
    }

    /**
     * List entry i becomes dimension i+1; subclasses add their own dimensions.
     */
    protected void applyCustomDimensions(HitBuilders.ScreenViewBuilder builder, List<String> customDimensions) {
        if (customDimensions != null) {
            for (int i = 0; i < customDimensions.size(); i++) {
                // Example: ["news", "de"] sets dimension 1 to "news" and dimension 2 to "de".
                builder.setCustomDimension(i + 1, customDimensions.get(i));
            }
        }
    }

    public void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, null);
    }

    /**
     * A null value leaves the event without one.
     */
    public void trackEvent(String category, String action, String label, Long value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        // An unset value is left off the hit rather than sent as zero.
        if (value != null) {
            builder.setValue(value);
        }
        tracker.send(builder.build());
    }
}
