/*
 * Sends JSON registration and deregistration requests for soccer push tags to a push backend, and
 * fetches league team lists. Public subscribe and unsubscribe build a body of appId, platformId,
 * deviceId, the "tagSourceId" array and appVersion. They add Basic authorization and JSON
 * content-type headers and POST the body through the shared WebServiceCaller to the endpoint plus
 * "reg" or "ureg". fetchTeams instead GETs a URL built from the configured teams template. Every
 * Backend made by the constructor shares the one static production Configuration, so
 * updateConfiguration changes the endpoint for all of them.
 */
package de.eldelio.ntv.notification.push2016;

import android.util.Base64;

import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Backend {

	private static final String TAG = "Backend";
	/**
	 * The endpoint is read from the application config when the class is initialised, so the
	 * current application must already exist then. The numeric last argument, not the user string,
	 * becomes appId.
	 */
	private static final Backend.Configuration PRODUCTIVE_CONFIGURATION =
			new Backend.Configuration(
					NtvApplication.getCurrentApplication().getApplicationConfig().getBraviToEndpoint(),
					"PUSH_API_USER_PLACEHOLDER", "PUSH_API_SECRET_PLACEHOLDER", 2, 100L);
	private static final Backend.Configuration PREPROD_CONFIGURATION =
			new Backend.Configuration(
					NtvApplication.getCurrentApplication().getApplicationConfig().getBraviToEndpoint(),
					"PREPROD_PUSH_API_USER_PLACEHOLDER", "PREPROD_PUSH_API_SECRET_PLACEHOLDER", 2, 6283L);


	private final WebServiceCaller webServiceCaller = WebServiceCaller.getInstance();
	private final Configuration configuration;

	public Backend() {
		this.configuration = PRODUCTIVE_CONFIGURATION;
	}

	/**
	 * Refreshes only the mutable endpoint of the shared configuration; appId, platformId and the
	 * credentials stay fixed.
	 */
	public void updateConfiguration() {
		this.configuration.endpoint = NtvApplication.getCurrentApplication().getApplicationConfig().getBraviToEndpoint();
	}

	/**
	 * Hands the stored endpoint to the application config's one-argument getter and uses its
	 * result as the base that "reg" and "ureg" are appended to, with no separator added.
	 */
	private String getEndpoint() {
		return NtvApplication.getCurrentApplication().getApplicationConfig().getBraviToEndpoint(configuration.endpoint);
	}

	/**
	 * Example body for device "d" with tags ["t1"] under the production configuration: {"appId":…,
	 * "platformId":2, "deviceId":"d", "tagSourceId":["t1"], "appVersion":…}.
	 */
	private void subscribe(String deviceId, String tagKey, JSONArray tags) throws JSONException, IOException {
		Map<String, String> headers = prepareHeaders();
		JSONObject content = prepareJsonContent();
		content.put("deviceId", deviceId);
		content.put(tagKey, tags);
		this.putAppVersion(content);

		send(getEndpoint() + "reg", content.toString(), headers);
	}

	private JSONObject putAppVersion(JSONObject content) throws JSONException {
		return content.put("appVersion", NtvApplication.getCurrentApplication().getVersionName());
	}

	public void subscribe(String deviceId, Collection<String> tagsSourceIds) throws JSONException, IOException {
		// An empty collection returns before any body or request is built.
		if (tagsSourceIds.isEmpty()) {
			return;
		}

		subscribe(deviceId, "tagSourceId", new JSONArray(tagsSourceIds));
	}


	private void unsubscribe(String deviceId, String tagKey, JSONArray tags) throws JSONException, IOException {
		Map<String, String> headers = prepareHeaders();
		JSONObject content = prepareJsonContent();
		content.put("deviceId", deviceId);

		// The tag array is added only when the key and a non-empty array are present; the public
		// overload always passes a non-empty array.
		if (tagKey != null && tags != null && tags.length() > 0) {
			content.put(tagKey, tags);
		}
		this.putAppVersion(content);

		send(getEndpoint() + "ureg", content.toString(), headers);
	}

	public void unsubscribe(String deviceId, Collection<String> tagIds) throws JSONException, IOException {
		if (tagIds.isEmpty()) {
			return;
		}

		unsubscribe(deviceId, "tagSourceId", new JSONArray(tagIds));
	}

	private JSONObject prepareJsonContent() throws JSONException {
		return new JSONObject()
				.put("appId", configuration.appId)
				.put("platformId", configuration.platformId);
	}

	/**
	 * Built fresh per request from the precomputed Basic credentials; the JSON content type
	 * matches the bodies that send posts.
	 */
	private Map<String, String> prepareHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", configuration.authorization);
		headers.put("Content-Type", "application/json");
		return headers;
	}

	/**
	 * Substitutes the league ID for "<LEAGUE-ID>" in the configured teams template.
	 */
	private String generateTeamListUrl(String leagueId) {
		return this.getApplicationConfig().getBraviToTeamsEndpointTemplate().replace("<LEAGUE-ID>", leagueId);
	}

	private ApplicationConfig getApplicationConfig() {
		return NtvApplication.getCurrentApplication().getApplicationConfig();
	}

	/**
	 * Returns the raw response text unparsed.
	 */
	public String fetchTeams(String leagueId) throws IOException {
		InputStream s = fetch(generateTeamListUrl(leagueId));
		return StreamUtil.asString(s);
	}

	/**
	 * An IOException from the POST itself is logged with the URL and rethrown. One raised while
	 * reading the response body is only logged, so the caller treats that request as sent.
	 */
	private void send(String url, String content, Map<String, String> headers) throws IOException {
		try {
			InputStream response = fetch(url, content, headers);
			try {
				String responseString = StreamUtil.asString(response);
				Log.d(TAG, responseString);
			} catch (IOException e) {
				// can happen
				Log.i(TAG, "Failed to close ignored response stream", e);
			}
		} catch (IOException e) {
			Log.i(TAG, url, e);
			throw e;
		}
	}

	private InputStream fetch(String url, String content, Map<String, String> headers) throws IOException {
		Log.d(TAG, "Sending to " + url + "\n" + content);
		return webServiceCaller.doPost(url, content, headers);
	}

	private InputStream fetch(String url) throws IOException {
		Log.d(TAG, "Fetching " + url);
		return webServiceCaller.doGet(url);
	}

	/**
	 * Holds the backend settings for one environment; only endpoint can change after construction.
	 */
	static class Configuration {
		final long appId;
		final int platformId;
		String endpoint;
		final String authorization;

		public Configuration(String endpoint, String appId, String pass, int platformId, long appIdLong) {
			this.endpoint = endpoint;
			this.appId = appIdLong;
			this.platformId = platformId;
			// NO_WRAP keeps the Base64 credentials on one line, so the header value contains no
			// line break; getBytes uses the platform default charset.
			authorization = "Basic " + Base64.encodeToString((appId + ":" + pass).getBytes(), Base64.NO_WRAP);
		}

	}
}
