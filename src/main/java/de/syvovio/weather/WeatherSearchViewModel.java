/*
 * Holds the most recent weather location search: searchWeatherLocations replaces searchResult with
 * a new Resource from WeatherRepository and returns it, and getSearchResult returns the latest
 * one, or null before any search.
 */
package de.syvovio.weather;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import de.eldelio.ntv.appframe.AppLocator;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.repository.Resource;
import de.syvovio.repository.WeatherRepository;

import java.util.List;

public class WeatherSearchViewModel extends AndroidViewModel {
    private Resource<List<WeatherLocation>> searchResult;

    public WeatherSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public Resource<List<WeatherLocation>> getSearchResult() {
        return searchResult;
    }

    public Resource<List<WeatherLocation>> searchWeatherLocations(String searchTerm) {
        // Each call discards the previous Resource, so observers must subscribe to the newly
        // returned one.
        searchResult = WeatherRepository.searchLocation(searchTerm, AppLocator.getApplication(this));
        return searchResult;
    }
}
