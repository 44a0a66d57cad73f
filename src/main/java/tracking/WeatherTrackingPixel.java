package tracking;

import android.os.Bundle;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.RubricPixelItem;

/**
 * The page view of the weather screen; the configured pixel key names the page counted.
 */
public class WeatherTrackingPixel extends RubricPixelItem {

    private String key;

    public WeatherTrackingPixel(final Rubric rubric, final Bundle arguments) {
        super(rubric, arguments);
    }

    public void setKey(final String key) {
        this.key = key;
    }

    @Override
    public String getGoogleAnalyticsUrl() {
        final String url = super.getGoogleAnalyticsUrl();
        return url == null || key == null || key.isEmpty() ? url : url + "/" + key;
    }
}
