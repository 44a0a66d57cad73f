/*
 * Caches team logo URLs by team id in private preferences, filled from a JSON object fetched from
 * a configured URL. Refreshes happen at most every 12 hours unless forced. A configured template
 * URL takes precedence over the cache on lookup.
 */
package de.eldelio.ntv.notification.push2016;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StreamUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamLogoProvider {

	public static final String TAG = "TeamLogoProvider";

	private final SharedPreferences sharedPreferences;
	
	TeamLogoProvider(Context context) {
		this.sharedPreferences = context.getSharedPreferences("teamlogos", Context.MODE_PRIVATE);
	}
	
	void updateUrls(boolean force) {
		if (!StandardUtil.isEmpty(NtvApplication.getCurrentApplication().getApplicationConfig().getBraviToTeamLogosUrl())) {
			long now = System.currentTimeMillis();
			long lastUpdate = this.sharedPreferences.getLong("last update", Long.MIN_VALUE);
			// With no stored time, Long.MIN_VALUE makes the first call always fetch; a fetch 13
			// hours ago also qualifies, one 2 hours ago does not.
			if (force || (lastUpdate <= (now - TimeUnit.HOURS.toMillis(12)))) {
				try {
					String data = StreamUtil.asString(WebServiceCaller.getInstance().doGet(NtvApplication.getCurrentApplication().getApplicationConfig().getBraviToTeamLogosUrl()));
					JSONObject json = new JSONObject(data);
					// An empty object leaves the old entries and timestamp, so the next unforced
					// call fetches again.
					if (json.length() > 0) {
						@SuppressWarnings("unchecked")
						Iterator<String> keys = json.keys();
						// Clearing first drops teams missing from the new data; it also removes
						// the timestamp, which is written back below.
						SharedPreferences.Editor editClear = this.sharedPreferences.edit().clear();
						while (keys.hasNext()) {
							String key = keys.next();
							editClear.putString(key, json.optString(key));
						}
						editClear.putLong("last update", System.currentTimeMillis());
						editClear.apply();
					}
				}
				catch (IOException | JSONException e) {
					// On failure the existing cache and timestamp stay as they were.
					Log.w(TAG, e);
				}
			}
		}
	}

	public String getTeamLogoUrl(String id) {
		String templateUrl = NtvApplication.getCurrentApplication().getApplicationConfig().getBraviToTeamLogosTemplateUrl();
		// Example: template "logo_%team_id%" with id "42" gives "logo_42"; without a template, the
		// cached URL or null is returned.
		if (StandardUtil.hasContent(templateUrl)) {
			return templateUrl.replace("%team_id%", id);
		}
		return this.sharedPreferences.getString(id, null);
	}
}
