/*
 * Keeps one lazily created instance, built on the first getInstance call through the holder class.
 * It stores the time of the latest AppLink connection, in milliseconds, in private shared
 * preferences.
 */
package de.eldelio.ntv.ford.applink;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.NtvApplication;

class AppLinkState {
	
	private SharedPreferences prefs;
	
	public static AppLinkState getInstance() {
		return LazyHolder.instance;
	}
	
	private AppLinkState() {
		prefs = NtvApplication.getCurrentApplication().getSharedPreferences("ntv_applink_prefs", Context.MODE_PRIVATE);
	}

	public void onAppLinkConnected() {
		prefs.edit().putLong("applink_last_seen", System.currentTimeMillis()).apply();
	}

	
	private static class LazyHolder {
	    private static final AppLinkState instance = new AppLinkState();
	}
	
	
}
