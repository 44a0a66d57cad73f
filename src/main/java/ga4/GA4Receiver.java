package ga4;

import de.eldelio.ntv.appframe.RubricResolver;
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel;

/**
 * A parsed item that takes the GA4 pixel of its definition; the resolver completes the pixel's
 * data from the rubrics.
 */
public interface GA4Receiver {

    GA4Pixel getGA4Data();

    void setGA4Data(GA4Pixel pixel, RubricResolver rubricResolver);
}
