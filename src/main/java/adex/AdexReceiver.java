package adex;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.tracking.adex.AdexItem;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;

/**
 * An item whose technical service pixel depends on the running application.
 */
public interface AdexReceiver extends AdexItem {

    TechnicalServicePixel getAdex(NtvApplication app);

    @Override
    default TechnicalServicePixel getAdex() {
        return getAdex(NtvApplication.getCurrentApplication());
    }
}
