/*
 * Supplies a fallback city and weather location for when the user has saved none. The city is
 * created lazily on first call. The weather location is built in a holder class, which the JVM
 * initialises once, on first access.
 */
package de.eldelio.ntv.data;

import de.syvovio.model.weather.WeatherLocation;

public abstract class DefaultLocations {

    private static City defaultCity;

    public static City getDefaultCity() {
        if (defaultCity == null) {
            initDefaultCity();
        }
        return defaultCity;
    }

    public static WeatherLocation getDefaultWeatherLocation() {
        return DefaultWeatherLocationHolder.defaultWeatherLocation;
    }

    private static void initDefaultCity() {
        defaultCity = new City();
        defaultCity.setCity("Berlin");
        defaultCity.setState("Berlin");
        defaultCity.setKey("u33db8");
        defaultCity.setZipcode("10551");
    }

    private static abstract class DefaultWeatherLocationHolder {
        private static final WeatherLocation defaultWeatherLocation;

        static {
            // Uses the same id as the default city's key, so both defaults share one id.
            defaultWeatherLocation = new WeatherLocation();
            defaultWeatherLocation.setId("u33db8");
            defaultWeatherLocation.setLabel("Berlin");
            defaultWeatherLocation.setName("Berlin");
            defaultWeatherLocation.setCategory("Deutschland");
        }
    }
}
