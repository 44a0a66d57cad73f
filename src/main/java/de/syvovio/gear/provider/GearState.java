/*
 * Keeps the last connect times of the watch app and the watch face, in milliseconds, in private
 * shared preferences. A single instance is created lazily by the holder class the first time
 * getInstance is called. The getters return 0 if no time was recorded. The on…Connected methods
 * store the current time with apply, which writes asynchronously.
 */
package de.syvovio.gear.provider;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.NtvApplication;

public class GearState {

    private static final String PREF_KEY_GEAR_APP_LAST_SEEN = "gear_app_last_seen";
    private static final String PREF_KEY_GEAR_WATCHFACE_LAST_SEEN = "gear_watchface_last_seen";
    private static final String NTV_GEAR_PREFS = "ntv_gear_prefs";

    private SharedPreferences prefs;

    public static GearState getInstance() {
        return LazyHolder.instance;
    }

    private GearState() {
        // Needs the running application object, so the first getInstance must happen after the
        // application exists.
        this.prefs = NtvApplication.getCurrentApplication().getSharedPreferences("NTV_GEAR_PREFS", Context.MODE_PRIVATE);
    }

    public long getGearAppLastConnectTime() {
        return prefs.getLong(PREF_KEY_GEAR_APP_LAST_SEEN, 0);
    }

    public long getGearWatchfaceLastConnectTime() {
        return prefs.getLong(PREF_KEY_GEAR_WATCHFACE_LAST_SEEN, 0);
    }

    public void onGearAppConnected() {
        prefs.edit().putLong(PREF_KEY_GEAR_APP_LAST_SEEN, System.currentTimeMillis()).apply();
    }

    public void onGearWatchfaceConnected() {
        prefs.edit().putLong(PREF_KEY_GEAR_WATCHFACE_LAST_SEEN, System.currentTimeMillis()).apply();
    }

    /**
     * The JVM initializes this holder only on first access and does so once, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class LazyHolder {
        private static final GearState instance = new GearState();
    }

}
