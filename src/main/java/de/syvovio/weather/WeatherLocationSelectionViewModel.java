/*
 * Exposes a single locations resource whose underlying source can be swapped. getLocations always
 * returns the same IndirectionResource object. The first setLocations wraps a ready list as idle,
 * error-free data, and the second follows an existing resource directly.
 */
package de.syvovio.weather;

import androidx.lifecycle.ViewModel;

import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.repository.IndirectionResource;
import de.syvovio.repository.LoadingStatus;
import de.syvovio.repository.MutableResource;
import de.syvovio.repository.Resource;

import java.util.List;

public class WeatherLocationSelectionViewModel extends ViewModel {

    private IndirectionResource<List<WeatherLocation>> locations = new IndirectionResource<>();

    public void setLocations(List<WeatherLocation> locations) {
        MutableResource<List<WeatherLocation>> mutableResource = new MutableResource<>();
        mutableResource.setData(locations);
        mutableResource.setLoadingStatus(LoadingStatus.IDLE);
        mutableResource.setError(null);

        this.locations.setSource(mutableResource);
    }

    public void setLocations(Resource<List<WeatherLocation>> locationsResource) {
        this.locations.setSource(locationsResource);
    }

    public Resource<List<WeatherLocation>> getLocations() {
        return locations;
    }
}
