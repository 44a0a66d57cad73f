/*
 * Holds the weather screen's state: the chosen location, the forecast data, error and loading
 * status, and up to five recent locations stored as JSON in the default SharedPreferences. On
 * creation it observes the saved home location forever and loads that forecast for the first
 * non-null value, then detaches. A call to loadWeatherForecast made before that point also
 * detaches the observer, so a late home value never overrides an explicit choice.
 * reloadWeatherForecast and setLocationAsHome act on the current location and do nothing while
 * none is set.
 */
package de.syvovio.weather

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import de.eldelio.ntv.appframe.AppFrameAccess
import de.syvovio.model.weather.WeatherForecast
import de.syvovio.model.weather.WeatherLocation
import de.syvovio.parser.weather.WeatherParser
import de.syvovio.repository.IndirectionResource
import de.syvovio.repository.LoadingStatus
import de.syvovio.repository.WeatherRepository

class WeatherViewModel(application: Application) : AndroidViewModel(application) {

    private object Keys {
        const val LOCATIONS_LIST = "weatherLocationManager.locationsList"
    }

    val homeLocation: LiveData<WeatherLocation?>

    val location: LiveData<WeatherLocation?>

    val weatherForecastData: LiveData<WeatherForecast?>
    val weatherForecastError: LiveData<Exception?>
    val weatherForecastLoadingStatus: LiveData<LoadingStatus>

    /**
     * Returns a new list each time, so callers cannot change the stored array.
     */
    val recentLocations: List<WeatherLocation>
        get() = recentLocationsArray.toList()

    private val weatherForecastResource = IndirectionResource<WeatherForecast>()

    /**
     * Newest first, never longer than five after any load or add.
     */
    private var recentLocationsArray: Array<WeatherLocation>

    private val sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(application)
    private val globalPreferences = AppFrameAccess.getAppFrame(this).globalPreferences

    private val mutableLocation: MutableLiveData<WeatherLocation?> = MutableLiveData(null)

    // Loads the forecast for the home location once, unless a location has been chosen before.
    private var locationObserver: Observer<WeatherLocation?>? = null

    init {
        homeLocation = globalPreferences.getWeatherLocation(application)
        location = mutableLocation
        weatherForecastData = weatherForecastResource.liveData!!
        weatherForecastError = weatherForecastResource.liveError!!
        weatherForecastLoadingStatus = weatherForecastResource.liveLoadingStatus!!
        recentLocationsArray = loadFromPreferences()
        // Null home values are ignored and the observer stays attached until the first non-null
        // value arrives.
        locationObserver = Observer {
            if (it != null) {
                mutableLocation.value = it
                weatherForecastResource.setSource(
                    WeatherRepository.loadWeatherForecast(
                        it.id, AppFrameAccess.getAppFrame(this)
                    )
                )
                // A local copy is needed because the property is a mutable var, so a smart cast is
                // impossible. It is cleared before removal so that later checks see the observer
                // as gone.
                val locationObserver = locationObserver
                requireNotNull(locationObserver)
                this.locationObserver = null
                homeLocation.removeObserver(locationObserver)
            }
        }
        // observeForever has no lifecycle owner, so the observer must be removed by hand, as done
        // here, in loadWeatherForecast and in onCleared.
        homeLocation.observeForever(locationObserver!!)
    }

    /**
     * Compares entries by id, and an existing entry is not moved to the front. With recents
     * [A,B,C,D,E], adding F gives [F,A,B,C,D], while adding B leaves the list unchanged.
     */
    private fun addRecentLocation(location: WeatherLocation) {
        for (l in recentLocationsArray) {
            if (l.id == location.id) {
                return // already present
            }
        }
        recentLocationsArray = limitLocations(arrayOf(location, *recentLocationsArray))
        saveToPreferences(recentLocationsArray)
    }

    /**
     * With no stored value the result is an empty array; a stored list longer than five is cut to
     * its first five entries.
     */
    private fun loadFromPreferences(): Array<WeatherLocation> {
        val json = sharedPreferences.getString(Keys.LOCATIONS_LIST, null)
        return if (json != null) {
            val gson = WeatherParser.getWeatherGson()
            limitLocations(gson.fromJson(json, Array<WeatherLocation>::class.java))
        } else {
            emptyArray()
        }
    }

    private fun saveToPreferences(locations: Array<WeatherLocation>) {
        val gson = WeatherParser.getWeatherGson()
        // apply() writes asynchronously, while the in-memory array is already updated by the
        // caller.
        sharedPreferences.edit().putString(Keys.LOCATIONS_LIST, gson.toJson(locations)).apply()
    }

    /**
     * Detaching first stops a home location that arrives later from replacing this choice.
     */
    fun loadWeatherForecast(location: WeatherLocation) {
        if (locationObserver != null) {
            val locationObserver = locationObserver
            requireNotNull(locationObserver)
            this.locationObserver = null
            homeLocation.removeObserver(locationObserver)
        }
        mutableLocation.value = location
        weatherForecastResource.setSource(
            WeatherRepository.loadWeatherForecast(
                location.id,
                AppFrameAccess.getAppFrame(this)
            )
        )
        addRecentLocation(location)
    }

    override fun onCleared() {
        super.onCleared()
        if (locationObserver != null) {
            val locationObserver = locationObserver
            requireNotNull(locationObserver)
            this.locationObserver = null
            homeLocation.removeObserver(locationObserver)
        }
    }

    /**
     * Uses the last chosen or home location and does nothing if neither has been set yet.
     */
    fun reloadWeatherForecast() {
        val location = mutableLocation.value
        if (location != null) {
            weatherForecastResource.setSource(
                WeatherRepository.loadWeatherForecast(
                    location.id,
                    AppFrameAccess.getAppFrame(this)
                )
            )
        }
    }

    /**
     * Stores the currently shown location, not necessarily the current home location, as the new
     * home.
     */
    fun setLocationAsHome() {
        val location = mutableLocation.value
        if (location != null) {
            globalPreferences.saveWeatherLocation(location, AppFrameAccess.getAppFrame(this))
        }
    }

    companion object {

        /**
         * Keeps the first five entries: an array of seven yields indices 0 to 4, and arrays of
         * five or fewer are returned unchanged as the same instance.
         */
        fun limitLocations(locations: Array<WeatherLocation>): Array<WeatherLocation> {
            val limit = 5
            return if (locations.size > limit) {
                locations.copyOfRange(0, limit)
            } else {
                locations
            }
        }
    }
}
