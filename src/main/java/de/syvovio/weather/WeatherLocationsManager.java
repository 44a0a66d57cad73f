/*
 * A lazily created singleton that keeps the user's weather locations as a JSON array in default
 * SharedPreferences and tracks a home location mirrored from global preferences. getLocations
 * loads the list on first use. If nothing is stored, it uses a one-entry default list and saves
 * it. If a list is stored and the weather rubric's API version differs from the last one recorded,
 * each location is re-resolved by name through an asynchronous search and saved again. addLocation
 * puts new ids at the front and persists the list.
 */
package de.syvovio.weather;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.parser.weather.WeatherParser;
import de.syvovio.repository.Resource;
import de.syvovio.repository.WeatherRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;
import de.eldelio.robotarms.util.StringUtils;

public class WeatherLocationsManager {

    private static final String TAG = Logger.tagOf(WeatherLocationsManager.class);
    /**
     * SharedPreferences key holding the JSON array of saved locations.
     */
    public static final String LOCATIONS_LIST = "weatherLocationManager.locationsList";
    /**
     * Key for the last seen weather API version, which load compares with the rubric's version.
     */
    public static final String API_VERSION = "weatherLocationManager.api.version";
    /**
     * null means not loaded yet; getLocations loads on first access.
     */
    private ArrayList<WeatherLocation> locations = null;
    private WeatherLocation homeLocation = null;

    private void fixLocations() {
        // The lock is shared only by the observers started in this one call, so their saves do not
        // overlap.
        final Object sync = new Object();
        for (WeatherLocation location : locations) {
            // Each location gets its own name search, and the first hit's id, name, label and
            // category overwrite the stored entry in place.
            final Resource locationsResource = WeatherRepository.searchLocation(location.getName(), NtvApplication.getCurrentApplication());
            locationsResource.getLiveData().observeForever(new Observer<List<WeatherLocation>>() {
                @Override
                public void onChanged(@Nullable List<WeatherLocation> weatherLocations) {
                    if (StringUtils.isNotEmpty(weatherLocations)) {
                        WeatherLocation found = weatherLocations.get(0);
                        location.setId(found.getId());
                        location.setName(found.getName());
                        location.setLabel(found.getLabel());
                        location.setCategory(found.getCategory());

                        synchronized (sync) {
                            save();
                        }
                        // Home is checked against the location's updated id, and on a match the
                        // global preference is saved again.
                        if (isHomeLocation(location)) {
                            NtvApplication.getCurrentApplication().getGlobalPreferences().saveWeatherLocation(location, NtvApplication.getAppContext());
                        }
                    }
                    // The observer removes itself after the first emission, whether or not that
                    // emission held results, so each search updates at most once.
                    locationsResource.getLiveData().removeObserver(this);
                }
            });
        }
    }

    private void load() {
        locations = loadFromPreferences();
        // On first run or with an empty stored list, the built-in default is used and persisted so
        // that the next load finds it.
        if (StringUtils.isEmpty(locations)) {
            locations = loadFromDefaults();
            save();
        } else {
            Rubric rubric = NtvApplication.getCurrentApplication().getRubricProvider().findRubricById("weather");
            if (rubric instanceof WeatherRubric) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getAppContext());
                // A missing version counts as "2", so fixLocations runs only if the rubric reports
                // a different version.
                String lastApiVersion = prefs.getString(API_VERSION, "2");
                WeatherRubric weatherRubric = (WeatherRubric) rubric;
                if (!lastApiVersion.equals(weatherRubric.getApiVersion())) {
                    // api changed, maybe ids of locations changed
                    fixLocations();
                    // The new version is stored right after the asynchronous fix is started, not
                    // after it finishes.
                    prefs.edit().putString(API_VERSION, weatherRubric.getApiVersion()).apply();
                }
            }
        }
    }

    private ArrayList<WeatherLocation> loadFromDefaults() {
        ArrayList<WeatherLocation> locations = new ArrayList<>();
        locations.add(new WeatherLocation("u33db8", "Berlin", "Orte In Deutschland", "Berlin, (10115), Berlin"));
        return locations;
    }

    private ArrayList<WeatherLocation> loadFromPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getAppContext());
        String json = prefs.getString(LOCATIONS_LIST, null);
        if (json != null) {
            WeatherLocation[] locations = WeatherParser.getWeatherGson().fromJson(json, WeatherLocation[].class);
            ArrayList<WeatherLocation> collection = new ArrayList<>();
            // Copied into an ArrayList because Arrays.asList is fixed-size and addLocation inserts
            // into this list.
            collection.addAll(Arrays.asList(locations));
            return collection;
        } else {
            return new ArrayList<>();
        }
    }

    public void addLocation(WeatherLocation location) {
        // Locations without an id are ignored, and a duplicate id returns without change;
        // iterating getLocations also makes sure the list is loaded before add(0, ...).
        if (location.getId() != null) {
            for (WeatherLocation item : getLocations()) {
                if (location.getId().equals(item.getId())) {
                    return;
                }
            }
            locations.add(0, location);
            save();
        }
    }

    public int getHomeLocationPosition() {
        // Returns the index of the location whose id equals the home location's id, or -1 when
        // there is no home, it has no id, or it is not in the list.
        if (homeLocation != null && homeLocation.getId() != null) {
            ArrayList<WeatherLocation> locations = getLocations();
            for (int i = 0; i < locations.size(); ++i) {
                if (homeLocation.getId().equals(locations.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ArrayList<WeatherLocation> getLocations() {
        if (locations == null) {
            load();
        }
        return locations;
    }

    public void save() {
        if (locations != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getAppContext());
            Gson weatherGson = WeatherParser.getWeatherGson();
            String json = weatherGson.toJson(locations);
            prefs.edit().putString(LOCATIONS_LIST, json).apply();
        }
    }

    public void setHomeLocation(@Nullable WeatherLocation home) {
        this.homeLocation = home;
        // Null clears the home location and is passed on to global preferences as well.
        NtvApplication.getCurrentApplication().getGlobalPreferences().saveWeatherLocation(home, NtvApplication.getAppContext());
    }

    private WeatherLocationsManager() {
        // Only LazyHolder constructs this class; the observer stays registered forever, so
        // homeLocation follows global preferences for the life of the process.
        NtvApplication.getCurrentApplication().getGlobalPreferences().getWeatherLocation(NtvApplication.getAppContext()).observeForever(
                weatherLocation -> this.homeLocation = weatherLocation
        );
    }

    public static WeatherLocationsManager getInstance() {
        return LazyHolder.weatherLocationsManager;
    }

    public boolean isHomeLocation(WeatherLocation location) {
        return homeLocation != null && homeLocation.getId() != null && homeLocation.getId().equals(location.getId());
    }

    private static class LazyHolder {
        /**
         * Holder idiom: the instance is created when getInstance first touches LazyHolder, and
         * class initialization makes that creation happen once.
         */
        private static final WeatherLocationsManager weatherLocationsManager = new WeatherLocationsManager();
    }
}
