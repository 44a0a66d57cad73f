package de.syvovio.parser.weather;

import com.google.gson.annotations.SerializedName;

import de.syvovio.model.weather.WeatherLocation;

import java.util.List;

/**
 * Answer of the location service, which finds the places at a position: {"success": true, "result": [...]}.
 */
public class WeatherLocationResponse {

    @SerializedName("success")
    boolean success;

    @SerializedName("result")
    List<WeatherLocation> searchResult;

    public boolean isSuccess() {
        return success;
    }

    public List<WeatherLocation> getSearchResult() {
        return searchResult;
    }
}
