package de.eldelio.ntv.data.tracking.googleanalytics;

import android.util.SparseArray;

import java.util.List;

public interface GoogleAnalyticPixelItem {
    /**
     * Extra dimensions are written into a SparseArray by applyAdditionalCustomDimensions, not
     * returned here.
     */
    public List<String> getCustomDimensions();

    /**
     * Applies additional custom dimensions of the item to the given {@code SparseArray}.
     *
     * @param dimensions
     *            the dimensions to be modified
     */
    public void applyAdditionalCustomDimensions(SparseArray<String> dimensions);

    public String getGoogleAnalyticsUrl();

    public void setGoogleAnalyticsUrl(final String ga);
}
