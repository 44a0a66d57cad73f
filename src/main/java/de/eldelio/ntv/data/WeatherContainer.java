/*
 * Serializable pair of one Weather value and a city list, filled through setters and read back as
 * the same references.
 */
package de.eldelio.ntv.data;

import java.io.Serializable;
import java.util.List;

public class WeatherContainer implements Serializable {

    /**
     * Kept fixed so stored instances still match after the class changes.
     */
    private static final long serialVersionUID = 7620025440554507064L;

    private Weather weather;
    private List<City> cities;

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<City> getCities() {
        return cities;
    }

}
