package de.syvovio.parser.weather;

import com.google.gson.annotations.SerializedName;

import de.syvovio.model.weather.WeatherLocation;

import java.util.List;

/**
 * Answer of the search service, which finds the places whose names match a query: {"success": true, "result": [...]}.
 */
public class WeatherSearchResponse {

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
