/*
 * Holds a weather forecast as a list of days, plus a map from weather codes to symbol names used
 * to build symbol image addresses.
 */
package de.eldelio.ntv.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.LogUtil;

public class Weather implements Serializable {

    private static final String logTag = LogUtil.tagFor(Weather.class);
    private static final long serialVersionUID = 241014004209943066L;
    public static String cacheFileName = "ntvweather";

    List<WeatherDay> days = new ArrayList<WeatherDay>();
    @Deprecated
    private City city;
    @SuppressWarnings("unused")
    private WeatherInfo info;
    private Map<String, String> symbols = new HashMap<String, String>();
    private String symbolUrlSmall;
    private String symbolUrlBig;
    @SuppressWarnings("unused")
    private WeatherReport weatherReport;
    public static String contentKey = "content";

    /**
     * @return the city
     */
    public City getCity() {
        return city;
    }

    /**
     * @return the days
     */
    public List getDays() {
        // Returns the same list as the field, so callers' changes show up here.
        return days;
    }

    public void addDay(WeatherDay el) {
        days.add(el);
    }

    public String getSymbolUrl(String weatherCode) {
        // Joins the small-symbol base with the mapped name. An unknown code maps to null, which
        // string concatenation writes as the text "null".
        return symbolUrlSmall + symbols.get(weatherCode);
    }

    public void setWeatherReport(WeatherReport rep) {
        weatherReport = rep;
    }

}
