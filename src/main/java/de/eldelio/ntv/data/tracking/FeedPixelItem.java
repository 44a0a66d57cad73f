/*
 * Tracking item for a feed, which acts as the Agof, Adex and intern item. Its Google Analytics URL
 * comes from the feed, and its list of custom dimensions is the feed's tracking path. Additional
 * dimensions are the origin from the base class, followed by the feed's own map from index to
 * value.
 */
package de.eldelio.ntv.data.tracking;

import android.os.Bundle;
import android.util.SparseArray;

import de.eldelio.ntv.data.content.Feed;

import java.util.List;
import java.util.Map;

public class FeedPixelItem extends GoogleAnalyticsPixelItem
{
    private final Feed feed;

    public FeedPixelItem(final Feed feed, final String origin) {
        super(feed, feed, feed, origin);
        this.feed = feed;
    }

    public FeedPixelItem(final Feed feed, final Bundle params) {
        // Takes the origin from the bundle's tracking.origin key; a null bundle means no origin.
        this(feed, PixelItem.getOrigin(params));
    }

    @Override
    public String getGoogleAnalyticsUrl()
    {
        return feed.getGoogleAnalyticsUrl();
    }

    @Override
    public void setGoogleAnalyticsUrl(final String googleAnalyticsUrl)
    {
        feed.setGoogleAnalyticsUrl(googleAnalyticsUrl);
    }

    @Override
    public List<String> getCustomDimensions()
    {
        return feed.getTrackingPath();
    }

    @Override
    public void applyAdditionalCustomDimensions(final SparseArray<String> customDimensions)
    {
        // Feed entries are written after the origin, so a feed entry at index 9 replaces the
        // origin.
        super.applyAdditionalCustomDimensions(customDimensions);
        for (final Map.Entry<Integer, String> entry : feed.getCustomDimensions().entrySet())
        {
            customDimensions.put(entry.getKey(), entry.getValue());
        }
    }
}
