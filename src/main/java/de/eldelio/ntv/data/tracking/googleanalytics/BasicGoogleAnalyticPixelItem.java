/*
 * Base for Google Analytics pixel items whose additional-custom-dimensions hook does nothing and
 * leaves the given array unchanged.
 */
package de.eldelio.ntv.data.tracking.googleanalytics;

import android.util.SparseArray;

public abstract class BasicGoogleAnalyticPixelItem implements
        GoogleAnalyticPixelItem {
    /**
     * {@inheritDoc}
     */
    @Override
    public void applyAdditionalCustomDimensions(SparseArray<String> dimensions) {
        // NOP
    }
}
