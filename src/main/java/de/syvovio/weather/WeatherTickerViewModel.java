/*
 * Holds the favorite weather location and its forecast, and is shared by all ticker rows of an
 * activity. The constructor observes the stored favorite location permanently. Each non-null
 * location replaces favoriteLocation, and reload points the IndirectionResource at a fresh
 * repository load, so getFavoriteWeatherForecastResource reflects the new place. Row observers are
 * kept in a list so that onCleared can remove them together with the location observer.
 */
package de.syvovio.weather;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Observer;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.AppComponents;
import de.syvovio.model.weather.WeatherForecast;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.repository.IndirectionResource;
import de.syvovio.repository.Resource;
import de.syvovio.repository.WeatherRepository;

import java.util.LinkedList;
import java.util.List;

public class WeatherTickerViewModel extends AndroidViewModel {

    private WeatherLocation favoriteLocation;
    private IndirectionResource<WeatherForecast> weatherFavoriteResource = new IndirectionResource<>();
    /**
     * Needed because observeForever registrations do not end with a lifecycle and must be removed
     * by hand.
     */
    private List<Observer> observers = new LinkedList<>();

    /**
     * Null locations are ignored, so the previous favorite and its forecast stay in place.
     */
    private Observer locationObserver = givenLocation -> {
        final WeatherLocation location = (WeatherLocation) givenLocation;
        if (location != null) {
            favoriteLocation = location;
            reload();
        }
    };

    public WeatherTickerViewModel(@NonNull Application application) {
        super(application);
        getNtvHandsetApplication().getGlobalPreferences().getWeatherLocation(application.getApplicationContext()).observeForever(locationObserver);
    }

    private NtvHandsetApplication getNtvHandsetApplication() {
        return AppComponents.handsetApplicationOf(this);
    }

    public WeatherLocation getFavoriteLocation() { return favoriteLocation; }

    public Resource<WeatherForecast> getFavoriteWeatherForecastResource() {
        return weatherFavoriteResource;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (Observer observer : observers) {
            weatherFavoriteResource.getLiveData().removeObserver(observer);
        }
        getNtvHandsetApplication().getGlobalPreferences().getWeatherLocation(getApplication()).removeObserver(locationObserver);
    }

    public void registerWeatherForecastObserver(Observer observer) {
        // An observer already in the list is not added again; instead it is called directly with
        // the current forecast, or not at all if none exists yet.
        if (observers.contains(observer)) {
            WeatherForecast forecast = weatherFavoriteResource.getData();
            if (forecast != null) {
                observer.onChanged(forecast);
            }
        } else {
            observers.add(observer);
            weatherFavoriteResource.getLiveData().observeForever(observer);
        }
    }

    public void reload() {
        if (favoriteLocation != null) {
            // This does nothing until the location observer has delivered a first non-null
            // location.
            weatherFavoriteResource.setSource(WeatherRepository.loadWeatherForecast(favoriteLocation.getId(), getNtvHandsetApplication()));
        }
    }

}
