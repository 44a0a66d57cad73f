/*
 * Keeps the app's user settings, reading each from SharedPreferences on first use and holding it
 * in a field so later calls skip the lookup. Most values live in the default preferences, while
 * the session id lives in a separate private file named "nobackup". Setters write the field and
 * the preference together with apply, and reset() drops the cached fields so the next getter reads
 * the stored values again. The weather location is published through LiveData. It comes from
 * stored JSON, from a stored city, or from a default, and saveWeatherLocation persists and posts
 * each change to observers.
 */
package de.eldelio.ntv.config;

import static app.util2.CommonUtils.hasText;
import static app.util2.CommonUtils.isEmpty;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import logging.Logger;
import app.util2.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.City;
import de.eldelio.ntv.data.DefaultLocations;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.parser.weather.WeatherParser;

import java.util.UUID;

public class AppSettings {

	private static final String logTag = LogUtil.tagFor(AppSettings.class);
	private final NtvApplication application;
    /**
     * Parsed city. It stays null before loading and while nothing valid is stored, so
     * hasPreferredCity repeats the lookup on each call until a city is found.
     */
    private City preferredCity = null;
    /**
     * Current weather location. postValue delivers to observers on the main thread, so getValue
     * can still be null right after a post.
     */
    private MutableLiveData<WeatherLocation> weatherLocationLiveData = new MutableLiveData();

    private String tagCache = null;
    private String notificationTagCache = null;
    private String pushToken = null;
    private String lastAppVersion = null;
    private String cachedUserAgent;

    /**
     * Boxed, so that null means "not read yet" and false stays a real setting.
     */
    private Boolean articleZoomEnabled = null;
    private String installationId = null;
    private String sessionId = null;
    
    // ---------------------------------
    // Ctor
    // ---------------------------------
	public AppSettings(NtvApplication n) {
		this.application = n;
	}

    private SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
    }

	private SharedPreferences getNoBackupPreferences() {
		// In the shown code only the session id is kept in this file.
		return application.getSharedPreferences("nobackup", Context.MODE_PRIVATE); //$NON-NLS-1$
	}

	// ---------------------------------
    // INTERNE INIT-Methoden
    // ---------------------------------
    
	private void loadPreferredCity(Context c) {
		// Runs the lookup only while the field is null. City.parse returns null for short keys,
		// which leaves the field null and lets the next call try again.
		if (this.preferredCity == null) {
			String cityString = PreferenceManager.getDefaultSharedPreferences(c).getString("Preferred city", null);
            if (cityString != null) {
                this.preferredCity = City.parse(cityString);
            }
            // Im Falle, dass noch gar keine Stadt gespeichert ist, wird
            // im Bedarfsfall (im Getter) der Standardwert genommen.
		}
	}

	/**
	 * Stored JSON takes precedence. Otherwise a stored city is turned into a location whose id is
	 * the city's key, or its zipcode when the key is empty.
	 */
	private void loadPreferredLocation(Context c) {
		if (this.weatherLocationLiveData.getValue() == null) {
			String savedWeatherLocationString = PreferenceManager.getDefaultSharedPreferences(c).getString("preferredLocation", null);
			if (savedWeatherLocationString != null) {
				WeatherLocation weatherLocation = WeatherParser.parse(savedWeatherLocationString, WeatherLocation.class);
				this.weatherLocationLiveData.postValue(weatherLocation);
			} else if (hasPreferredCity(c)) {
				City preferredCity = getPreferredCity(c);
				WeatherLocation weatherLocation = new WeatherLocation();
				weatherLocation.setLabel(preferredCity.getCity());
				weatherLocation.setName(preferredCity.getCity());
				weatherLocation.setCategory(preferredCity.getState());
				weatherLocation.setId(preferredCity.getKey());
				// Persists the JSON and posts the value, so a later hasPreferredLocation finds the
				// stored string.
				saveWeatherLocation(weatherLocation, c);
			}
			// Im Falle, dass noch gar keine weatherLocation gespeichert
			// ist, wird im Bedarfsfall (im Getter) der Standardwert genommen.
		}
	}

	// ---------------------------------
    // GETTER / SETTER
    // ---------------------------------

	public boolean isArticleZoomEnabled() {
		if (articleZoomEnabled == null) {
			// Defaults to true when the user never set it.
			articleZoomEnabled = getDefaultPreferences().getBoolean("__ntv__Article_Zoom_Enabled", true);
		}
		return articleZoomEnabled;
	}

	public void clearSession() {
		// Clears both the stored id and the cached one, so the next getSessionId creates a new
		// random id.
		getNoBackupPreferences()
				.edit()
				.remove("session_id")
				.apply();
		sessionId = null;
	}

	public City getPreferredCity(Context ctx) {
        City resultCity = null;
        // hasPreferredCity loads the field as a side effect, so preferredCity is set whenever it
        // returns true.
        if (hasPreferredCity(ctx)) {
            resultCity = preferredCity;
        } else {
            // Ohne gespeicherte Stadt wird die Default-City verwendet.
            resultCity = DefaultLocations.getDefaultCity();
        }
        return resultCity;
    }

	public String getPushToken() {
		// While the cached value counts as empty, each call reads the preference again. A missing
		// key yields null.
		if (isEmpty(pushToken)) {
            pushToken = getDefaultPreferences().getString("push_token", null);
		}
		return pushToken;
	}


	public String getInstallationId() {
		if (isEmpty(installationId)) {
			SharedPreferences p = getDefaultPreferences();
			installationId = p.getString("installation_id", null);
			// Created once and stored, so the same id survives reset() and later launches. It is a
			// fixed prefix followed by a random UUID string.
			if (isEmpty(installationId)) {
                installationId = "ntv:android:" + UUID.randomUUID().toString();
				p.edit().putString("installation_id", installationId).apply();
			}
		}
		return installationId;
	}

	public String getLastAppVersion() {
		if (isEmpty(lastAppVersion)) {
			lastAppVersion = getDefaultPreferences().getString("__ntvapp__last_app_version__", null);
		}
		return lastAppVersion;
	}

	public String getNoticeTag() {
		String ret = getDefaultPreferences().getString("__ntv__notice_tag", null);
		return ret;
	}

	public String getSessionId() {
		if (sessionId != null) {
			return sessionId;
		}
		SharedPreferences pref = getNoBackupPreferences();
		String sid = pref.getString("session_id", null);
		// if not in preferences, generate a new one
		if (sid == null) {
			// A random non-negative long, from 0 up to Long.MAX_VALUE, written as decimal digits.
			sid = String
					.valueOf((long) (Math.random() * Long.MAX_VALUE));
			pref.edit().putString("session_id", sid).apply();
			// The new id is returned without being cached in the field. apply has already updated
			// the in-memory preferences, so the next call reads it back and caches it then.
			return sid;
		}
		this.sessionId = sid;
		return sessionId;
	}

	public long getNoAdSubscriptionEnd(Context context) {
        // 0 when no subscription end was ever stored.
        long noAdSubscriptionEnd = PreferenceManager.getDefaultSharedPreferences(context).getLong("noad_subscription_end", 0);
		return noAdSubscriptionEnd;
    }
	
    /**
     * @return Das fuer den IAB-TCF relevante TC-String oder einen leeren String, falls es nicht existiert. 
     */
    public synchronized String getTcString() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
        String tcString = pref.getString("IABTCF_TCString", "");
        return tcString;
    }
    
    public String getCachedUserAgent() {
        if (isEmpty(cachedUserAgent)) {
            cachedUserAgent = getDefaultPreferences().getString("__ntvapp__cached_user_agent__", null);
        }
        return cachedUserAgent;
    }

    public LiveData<WeatherLocation> getWeatherLocation(Context ctx) {
        // hasPreferredLocation runs the loader first, which may post a stored or city-derived
        // location. The default is posted only when nothing is stored and nothing is held.
        if (!hasPreferredLocation(ctx) && (weatherLocationLiveData.getValue() == null)) {
            weatherLocationLiveData.postValue(DefaultLocations.getDefaultWeatherLocation());
        }
        return this.weatherLocationLiveData;
    }

    public boolean hasPreferredCity(Context c) {
		loadPreferredCity(c);
		return preferredCity != null;
	}
	
	public boolean hasPreferredLocation(Context c) {
		// Loading first matters: it may derive and store the location from a saved city, so this
		// check then finds text.
		loadPreferredLocation(c);
		String savedWeatherLocationString = PreferenceManager.getDefaultSharedPreferences(c).getString("preferredLocation", null);
		return hasText(savedWeatherLocationString);
	}

	public void setArticleZoomEnabled(boolean enabled) {
		articleZoomEnabled = enabled;
		getDefaultPreferences().edit().putBoolean("__ntv__Article_Zoom_Enabled", enabled).apply();
	}
	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
		getDefaultPreferences().edit().putString("push_token", pushToken).apply();
	}
	
	public void setLastAppVersion(String version) {
		this.lastAppVersion  = version;
		getDefaultPreferences().edit().putString("__ntvapp__last_app_version__", lastAppVersion).apply();
	}

	public void setNoticeTag(String noticeTag) {
		getDefaultPreferences().edit().putString("__ntv__notice_tag", noticeTag).apply();
	}

	public void clearIapHint() {
		getDefaultPreferences().edit().putBoolean("__ntv__PUR_needs_iap_hint", false).apply();
	}

	public void setNoAdSubscriptionEnd(long noAdSubscriptionEnd, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("noad_subscription_end", noAdSubscriptionEnd);
        edit.apply();
    }
	
	public void setLoginTimestamp(long loginTimestamp, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("login_timestamp", loginTimestamp).apply();
	}

	/**
	 * Forgets the values read so far, so the getters read them from the preferences again.
	 */
	public void reset() {
		// The LiveData value is kept; only the plain cached fields are cleared.
		preferredCity = null;
		tagCache = null;
		notificationTagCache = null;
		pushToken = null;
		lastAppVersion = null;
		cachedUserAgent = null;
		articleZoomEnabled = null;
		installationId = null;
		sessionId = null;
	}

	public void setCachedUserAgent(String cachedUserAgent) {
		this.cachedUserAgent = cachedUserAgent;
		getDefaultPreferences().edit().putString("__ntvapp__cached_user_agent__", cachedUserAgent).apply();
	}


	/**
	 * Saves the weatherLocation and informs all observers.
	 *
	 * @param pLocation The preferred weatherLocation
	 * @param c         the context
	 */
	public void saveWeatherLocation(WeatherLocation pLocation, Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor ed = pref.edit();
        // The date pattern fixes how any date fields of the location are written as JSON.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        ed.putString("preferredLocation", gson.toJson(pLocation));
        ed.apply();
        // postValue allows this call from any thread, and observers receive the new location on
        // the main thread.
        this.weatherLocationLiveData.postValue(pLocation);
        // pLocation must be non-null, since its name is read here.
        Logger.info(logTag, "Weather location updated to " + pLocation.getName());
	}
}
