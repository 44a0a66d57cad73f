/*
 * Keeps user and device settings in the default SharedPreferences, with an in-memory field caching
 * each value. Most getters load lazily: while the cached field is empty they read the stored
 * value, and the installation id and pseudo advertising id are generated and persisted when none
 * is stored. Setters update the field first and then persist with apply(). The weather location is
 * exposed as LiveData and resolved in this order: stored JSON location, then the stored city
 * converted and saved as a location, then the default. Only the advertising-id and consent-string
 * methods are synchronized.
 */
package de.eldelio.ntv.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.google.gson.GsonBuilder;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.City;
import de.eldelio.ntv.data.DefaultPreferences;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.util.LegacySharedPreferences;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.parser.weather.WeatherParser;
import de.seltato.everest.util.AdvertisingUtils;

import java.util.UUID;

public class GlobalPreferences {

    private static final String TAG = Tag.of(GlobalPreferences.class);

    /**
     * Null means either not loaded yet or nothing stored, so initCity reads storage again on every
     * call while it stays null.
     */
    private City city = null;
    /**
     * Values are set with postValue, which delivers on the main thread. As a result, getValue can
     * still return null right after a post, and initWeatherLocation may run again in that window.
     */
    private MutableLiveData<WeatherLocation> weatherLocation = new MutableLiveData<>();
    private String advertisingId = null;
    private String pseudoAdvertisingId = null;
    private String pushToken = null;
    private String lastCheckedAppVersion = null;
    private String userAgent;
    /**
     * Boxed so that null can mean "not read from storage yet".
     */
    private Boolean articleZoomEnabled = null;

    private String installationId = null;

    /**
     * Runs hasCustomWeatherLocation first, which loads any stored location or city. The default
     * location is posted only when neither exists and the LiveData still holds no value.
     */
    public LiveData<WeatherLocation> getWeatherLocation(Context context) {
        if (!hasCustomWeatherLocation(context) && weatherLocation.getValue() == null) {
            weatherLocation.postValue(DefaultPreferences.getDefaultWeatherLocation());
        }
        return weatherLocation;
    }

    /**
     * Initialisation must happen before the read. A city-only install has its location written to
     * "preferredLocation" by initWeatherLocation first, and apply() updates the in-memory
     * preferences at once, so this returns true for it.
     */
    public boolean hasCustomWeatherLocation(Context context) {
        initWeatherLocation(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return StandardUtil.hasContent(sharedPreferences.getString("preferredLocation", null));
    }

    /**
     * Acts only while the LiveData has no value. A stored JSON location is parsed with
     * WeatherParser. Otherwise a stored city is mapped onto a location: label and name come from
     * the city name, category from the state, and id from the key.
     */
    private void initWeatherLocation(Context context) {
        if (weatherLocation.getValue() == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            String preferredLocation = sharedPreferences.getString("preferredLocation", null);
            if (preferredLocation != null) {
                weatherLocation.postValue(WeatherParser.parse(preferredLocation, WeatherLocation.class));
            } else if (hasCustomCity(context)) {
                City city = getCity(context);

                WeatherLocation weatherLocation = new WeatherLocation();
                weatherLocation.setLabel(city.getCity());
                weatherLocation.setName(city.getCity());
                weatherLocation.setCategory(city.getState());
                weatherLocation.setId(city.getKey());

                // Persisting through setWeatherLocation makes the conversion one-time, because
                // later calls find "preferredLocation" already stored.
                setWeatherLocation(weatherLocation, context);
            }
        }
    }

    /**
     * Serialises the location with Gson using the given date pattern, stores it, and then
     * publishes it to observers. The location must be non-null, because its name is read for the
     * log line after storing.
     */
    public void setWeatherLocation(WeatherLocation location, Context context) {
        SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPreferencesEditor.putString(
                "preferredLocation",
                new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create()
                        .toJson(location));
        sharedPreferencesEditor.apply();
        weatherLocation.postValue(location);

        Log.i(TAG, "Weather location updated to " + location.getName());
    }

    /**
     * Falls back to the default city whenever no city is stored or the stored one could not be
     * parsed.
     */
    public City getCity(Context context) {
        return hasCustomCity(context) ? city : DefaultPreferences.getDefaultCity();
    }

    public boolean hasCustomCity(Context context) {
        initCity(context);
        return city != null;
    }

    /**
     * Reads "Preferred city" from the default preferences, then from the legacy "miscellaneous"
     * store. The legacy value is not copied across, so it is re-read only until a city has been
     * parsed and cached.
     */
    private void initCity(Context context) {
        if (city == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String serialCity = sharedPreferences.getString("Preferred city", null);
            if (serialCity == null) {
                serialCity = new LegacySharedPreferences(context, "miscellaneous").getString("Preferred city", null);
            }
            if (serialCity != null) {
                city = City.fromSerialFormat(serialCity);
            }
        }
    }

    /**
     * Stores the enum constant's name() string. It always uses the application context, unlike the
     * subscription-end methods, which take a Context parameter.
     */
    public void setSubscriptionState(Billing.PurchaseState purchaseState) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("noad_subscription_state", purchaseState.name());
        editor.apply();
    }

    /**
     * Returns 0 when no end has ever been stored.
     */
    public long getSubscriptionEnd(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong("noad_subscription_end", 0L);
    }

    public void setSubscriptionEnd(long end, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("noad_subscription_end", end);
        editor.apply();
    }

    /**
     * Shares the instance lock with getAdvertisingId, so a reader never sees the field and the
     * stored value out of step mid-update. A null id clears the stored entry, because putString
     * with null removes the key, and readers then fall back to the pseudo id.
     */
    public synchronized void updateAdvertisingId(String newAdvertisingId) {
        advertisingId = newAdvertisingId;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("advertising_id", advertisingId);
        editor.apply();
    }

    /**
     * On first use the id is generated by AdvertisingUtils and persisted, so the same value is
     * reused across launches. It is called only from the synchronized getAdvertisingId, so it runs
     * under that lock.
     */
    private String getPseudoAdvertisingId() {
        if (StandardUtil.isEmpty(pseudoAdvertisingId)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
            pseudoAdvertisingId = sharedPreferences.getString("pseudo_advertising_id", null);
            if (StandardUtil.isEmpty(pseudoAdvertisingId)) {
                pseudoAdvertisingId = AdvertisingUtils.getPseudoAdvertisementIdentifier(NtvApplication.getCurrentApplication());
                sharedPreferences.edit().putString("pseudo_advertising_id", pseudoAdvertisingId).apply();
            }
        }
        Log.v(TAG, "using generated id '" + pseudoAdvertisingId + "'");
        return pseudoAdvertisingId;
    }

    /**
     * Reads the IAB TCF consent string from its standard key, and returns an empty string when no
     * consent tool has written it.
     */
    public synchronized String getTcfString() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
        return sharedPreferences.getString("IABTCF_TCString", "");
    }

    /**
     * The pseudo id is returned but not stored in advertisingId. Calls made without a real id
     * therefore re-read preferences each time before falling back.
     */
    public synchronized String getAdvertisingId() {
        if (StandardUtil.isEmpty(advertisingId)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
            advertisingId = sharedPreferences.getString("advertising_id", null);
            if (StandardUtil.isEmpty(advertisingId)) {
                return getPseudoAdvertisingId();
            }
        }
        return advertisingId;
    }

    /**
     * May return null when no token has ever been stored.
     */
    public String getCurrentPushToken() {
        if (StandardUtil.isEmpty(pushToken)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
            pushToken = sharedPreferences.getString("push_token", null);
        }
        return pushToken;
    }

    public void setCurrentPushToken(String pushToken) {
        this.pushToken = pushToken;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("push_token", this.pushToken);
        editor.apply();
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());

        sharedPreferences.edit().putString("__ntvapp__cached_user_agent__", this.userAgent).apply();
    }

    /**
     * Returns the cached value, otherwise the stored one, which may be null if setUserAgent was
     * never called.
     */
    public String getUserAgent() {
        if (StandardUtil.isEmpty(userAgent)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
            userAgent = sharedPreferences.getString("__ntvapp__cached_user_agent__", null);
        }
        return userAgent;
    }

    /**
     * Same lazy pattern as the user agent. It returns null until a version has been recorded.
     */
    public String getLastCheckedAppVersion() {
        if (StandardUtil.isEmpty(lastCheckedAppVersion)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
            lastCheckedAppVersion = sharedPreferences.getString("__ntvapp__last_app_version__", null);
        }
        return lastCheckedAppVersion;
    }

    public void setLastCheckedAppVersion(String newVersion) {
        lastCheckedAppVersion = newVersion;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());

        sharedPreferences.edit().putString("__ntvapp__last_app_version__", lastCheckedAppVersion).apply();
    }

    /**
     * Defaults to enabled when the user has never changed the setting.
     */
    public boolean areArticleZoomGesturesEnabled() {
        if (articleZoomEnabled == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
            articleZoomEnabled = sharedPreferences
                    .getBoolean("__ntv__Article_Zoom_Enabled", true);
        }
        return articleZoomEnabled;
    }

    public void setArticleZoomGesturesEnabled(boolean enabled) {
        articleZoomEnabled = enabled;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());

        sharedPreferences.edit().putBoolean("__ntv__Article_Zoom_Enabled", articleZoomEnabled).apply();
    }

    /**
     * Generated once as the prefix "ntv:android:" plus a random UUID, then persisted. It therefore
     * stays the same across launches until the app's data is cleared.
     */
    public String getInstallationId() {
        if (StandardUtil.isEmpty(installationId)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication().getApplicationContext());
            installationId = sharedPreferences.getString("installation_id", null);
            if (StandardUtil.isEmpty(installationId)) {
                installationId = "ntv:android:" + UUID.randomUUID().toString();
                sharedPreferences.edit().putString("installation_id", installationId).apply();
            }
        }
        return installationId;
    }

}
