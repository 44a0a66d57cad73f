package de.eldelio.ntv.data.config;

import android.net.Uri;

/**
 * Die Wetter-Rubrik. Die URLs des Wetterdienstes stehen als Vorlagen in ihren Properties
 * (forecastUrl, locationUrl, searchUrl, iconUrl, windIconUrl, mapUrl); die Platzhalter in
 * geschweiften Klammern werden hier ersetzt.
 */
public class WeatherRubric extends Rubric {

    private static final long serialVersionUID = 8560512230367493322L;

    public WeatherRubric() {
        super(MenuItemType.WEATHER);
    }

    /**
     * The version of the weather service's data (property apiVersion); stored locations are
     * dropped when it changes.
     */
    public String getApiVersion() {
        return getProperty("apiVersion");
    }

    /**
     * Null when the rubric has no such URL.
     */
    private String fill(final String property, final String... placeholdersAndValues) {
        String url = getProperty(property);
        if (url != null) {
            for (int i = 0; i + 1 < placeholdersAndValues.length; i += 2) {
                url = url.replace("{" + placeholdersAndValues[i] + "}", Uri.encode(placeholdersAndValues[i + 1]));
            }
        }
        return url;
    }

    public String getForecastUrl(final String locationId) {
        return fill("forecastUrl", "locationId", locationId);
    }

    public String getLocationUrl(final double latitude, final double longitude) {
        return fill("locationUrl", "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude));
    }

    public String getSearchUrl(final String query) {
        return fill("searchUrl", "query", query);
    }

    public String getWeatherIconUrl(final String icon) {
        return fill("iconUrl", "icon", icon);
    }

    public String getWindIconUrl(final String icon) {
        return fill("windIconUrl", "icon", icon);
    }

    /**
     * The weather map of the day offset from today, in the size given.
     */
    public String getMapUrl(final int width, final int height, final int day) {
        return fill("mapUrl", "width", String.valueOf(width), "height", String.valueOf(height), "day", String.valueOf(day));
    }
}
