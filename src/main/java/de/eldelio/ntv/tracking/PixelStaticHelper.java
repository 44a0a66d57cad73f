/*
 * Builds the tracking pixel objects used elsewhere, prefixing the category with dbrsmaf_tak_ for
 * both AGOF and Adex pixels.
 */
package de.eldelio.ntv.tracking;

import android.content.Context;

import de.eldelio.ntv.data.tracking.adex.DefaultPixelFactory;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.util.TabletDetector;

public class PixelStaticHelper {

    /**
     * Returns null on tablets, so callers must handle a missing pixel. Otherwise the event is the
     * VIEW name and the comment is /ntv/android/ followed by the category.
     */
    public static AgofPixel getAgofPixel(Context context, String category) {
        if(TabletDetector.isTablet(context)) {  /* do not send any agof pixels on tablets */
            return null;
        }
        return new AgofPixel("dbrsmaf_tak_" + category, PixelBroker.Events.VIEW.name(), "/ntv/android/" + category);
    }

    public static TechnicalServicePixel getAdexPixel(Context context, String style, String category) {
        return DefaultPixelFactory.createAdexPixel("dbrsmaf_tak_" + category, style);
    }

    /**
     * The target is passed first, then the id.
     */
    public static ChartbeatPixel getChartbeatPixel(Context context, String id, String target) {
        return DefaultPixelFactory.createChartbeatPixel(target, id);
    }

    public static InternPixel getInternPixel(Context context, String value) {
        return null;
    }

}
