package de.eldelio.ntv.data.tracking.adex;

import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.util.StandardUtil;

public class DefaultPixelFactory {
    /**
     * Yields null when the AGOF pixel is absent or its value has no content. Otherwise the AGOF
     * value is used as the article code.
     */
    public static TechnicalServicePixel createAdexPixel(AgofPixel agofPixel, String pageUrl) {
        TechnicalServicePixel adexPixel = null;
        if (agofPixel != null && StandardUtil.hasContent(agofPixel.getValue())) {
            adexPixel = createAdexPixel(agofPixel.getValue(), pageUrl);
        }
        return adexPixel;
    }

    /**
     * Creates a new AdexPixel with the default trigger event {@link PixelBroker.Events#VIEW} and no parameters.
     *
     * @param artCode
     *            the unique article code
     * @param pageUrl
     *            the page URL of the screen / view where the pixel should be triggered. This is the URL of the
     *            activity on which the article is shown.
     * @return the adex pixel based on the article code specified.
     */
    public static TechnicalServicePixel createAdexPixel(String artCode, String pageUrl) {
        // The article code fills two constructor slots. The trigger event is the VIEW name, and
        // the last argument is an empty string.
        TechnicalServicePixel adexPixel = new TechnicalServicePixel(
                null,
                null,
                artCode,
                null,
                artCode,
                PixelBroker.Events.VIEW.name(),
                "");
        adexPixel.setPageUrl(pageUrl);
        adexPixel.setPush(false);
        return adexPixel;
    }

    /**
     * Creates a new ChartbeatPixel for an article with the default trigger event {@link PixelBroker.Events#VIEW} and
     * no parameters.
     *
     * @param title
     *            the title of the page
     * @param url
     *            the url of the page
     * @return the Chartbeat pixel based on the title and url specified.
     */
    public static ChartbeatPixel createChartbeatPixel(String title, String url) {
        // The first argument is the fixed string "chartbeat", and VIEW is the trigger event.
        return new ChartbeatPixel("chartbeat",
                url, PixelBroker.Events.VIEW.name(), title);
    }
}
