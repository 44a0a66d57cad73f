package de.eldelio.ntv.tracking;

import android.content.Context;

/**
 * A Google Analytics tracker configured by an XML resource, with the calls of the screens and
 * devices that report to it.
 */
public class GoogleTracker extends Analytics {

    public GoogleTracker(Context context, int resource) {
        super(context, resource);
    }

    public void trackScreen(final String screenName) {
        sendView(screenName);
    }

    public void setScreenName(final String screenName) {
        sendView(screenName);
    }

    public void trackEvent(final String category, final String action, final String label) {
        sendEvent(category, action, label);
    }

    public void trackEventWithValue(final String category, final String action, final String label, final Long value) {
        sendEvent(category, action, label, value);
    }

    /**
     * The path of a URL, as event labels carry it.
     */
    public static String toEventLabel(final String url) {
        return getShortUrl(url);
    }
}
