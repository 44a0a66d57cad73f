package adex;

import de.eldelio.ntv.data.tracking.adex.DefaultPixelFactory;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;

public final class AdexFactory {

    private AdexFactory() {
    }

    /**
     * The technical service pixel counts the page under the AGOF code; without an AGOF pixel there
     * is none.
     */
    public static TechnicalServicePixel create(final AgofPixel agof, final String pageUrl) {
        return agof == null ? null : DefaultPixelFactory.createAdexPixel(agof.getValue(), pageUrl);
    }
}
