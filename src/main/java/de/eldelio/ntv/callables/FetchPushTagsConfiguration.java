/*
 * Loads the push channel list for the passed configuration. The request goes to the tags endpoint
 * extended by the push app id and platform id, with Basic authorization. The "ntv_channels" entry
 * of the JSON response is parsed into Channel objects. A non-empty result is saved as raw JSON in
 * a private file, and when the network path yields nothing that file is read back and parsed
 * instead. The channels are set on the same configuration object, channel images are prefetched,
 * and that object is returned; null means no configuration update should happen.
 */
package de.eldelio.ntv.callables;

import android.content.Context;
import android.net.Uri;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.NotificationImageCache;
import de.eldelio.ntv.notification.PushConfiguration;
import de.eldelio.ntv.notification.PushProvider;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StreamUtil;
import de.eldelio.robotarms.util.Tag;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchPushTagsConfiguration implements Callable<PushConfiguration> {

	private static final String TAG = Tag.of(FetchPushTagsConfiguration.class);

	private final PushConfiguration pushConfiguration;

	public FetchPushTagsConfiguration(final PushConfiguration pushConfiguration) {
		super();
		this.pushConfiguration = pushConfiguration;
	}

	@Override
	public PushConfiguration call() throws Exception {
		String channelConfigurationUrl = pushConfiguration.getTagsConfigurationEndpoint();
		PushProvider pushTransport = NtvApplication.getCurrentApplication().getPushTransport();

		// Without an endpoint or a push transport no request is made and null signals that nothing
		// changed.
		if (!StandardUtil.hasContent(channelConfigurationUrl)
				|| pushTransport == null) {
			return null;
		}

		// The app id is added as one encoded segment, while the platform id is appended as
		// already-encoded path text.
		Uri uriWithQuery = Uri.parse(channelConfigurationUrl).buildUpon()
				.appendPath(pushTransport.getPushApplicationId())
				.appendEncodedPath(pushTransport.getPushPlatformId())
				.build();

		Map<String, String> requestHeaders = new HashMap<>(1);
		requestHeaders.put("Authorization", "Basic " + pushTransport.getPushSecret());

		List<Channel> channels = null;
		try {
			try (InputStream inputStream = WebServiceCaller.getInstance().doGet(uriWithQuery.toString(), requestHeaders)) {
				String jsonContent = StreamUtil.asString(inputStream);
				channels = parseChannelConfiguration(jsonContent);
				if (StandardUtil.hasContent(channels)) {
					// store the content as a persisted version based on the received string
					final Context context = NtvApplication.getCurrentApplication();
					// The raw response string is stored rather than the parsed list, so the
					// offline fallback reparses it with the same rules; each successful fetch
					// overwrites the file.
					final FileOutputStream outputStream = context.openFileOutput("push_topic_configuration.json", Context.MODE_PRIVATE);
					try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))) {
						writer.write(jsonContent);
					}
				}
			}
		} catch (Exception e) {
			// Catches failures from the request, the parsing and the file write. Channels parsed
			// before a write failure are kept, so that case still skips the fallback.
			Log.w(TAG, "failed to get push configuration", e);
		}
		if (StandardUtil.isEmpty(channels)) {
			// nothing got through, so we have to fall back to a persisted version if available
			try {
				// Only a missing file is caught; other read errors propagate out of call().
				String jsonContent = StreamUtil.asString(NtvApplication.getCurrentApplication().openFileInput("push_topic_configuration.json"));
				channels = parseChannelConfiguration(jsonContent);
			} catch (FileNotFoundException ex) {
				Log.e(TAG, "no cached push configuration found", ex);
				// return null to indicate the issue (this will prevent the update of the push configuration)
				return null;
			}
		}
		// update the push configuration with new channels
		pushConfiguration.setChannels(channels);
		NotificationImageCache.prefetchChannelImages(NtvApplication.getCurrentApplication());
		return pushConfiguration;
	}

	/**
	 * Uses only the first array element whose sourceId is "ntv_channels" and that has a "tags"
	 * array, and returns its channels, which may be an empty list. It returns null for empty
	 * content, no such element, or a JSON error.
	 */
	private List<Channel> parseChannelConfiguration(final String jsonContent) {
		// parse the channel configuration into the list of available channels
		if (StandardUtil.hasContent(jsonContent)) {
			try {
				JSONArray root = new JSONArray(jsonContent);
				for (int i=0; i<root.length(); i++) {
					JSONObject branch = root.getJSONObject(i);
					String sourceId = branch.optString("sourceId");
					if (!"ntv_channels".equals(sourceId)) {
						continue;
					}

					JSONArray tagBranch = branch.optJSONArray("tags");
					if (tagBranch == null) {
						// no tags here - skip
						continue;
					}

					final List<Channel> channels = new ArrayList<>(tagBranch.length());

					for (int j=0; j<tagBranch.length(); j++) {
						JSONObject tagObject = tagBranch.getJSONObject(j);
						final Channel channel = new Channel(Channel.PushCategory.NEWS);

						// The tag's own sourceId replaces the outer one and serves as both source
						// id and topic id.
						sourceId = tagObject.optString("sourceId");
						channel.setTag(tagObject.optString("id"));
						channel.setLabel(tagObject.optString("name"));
						channel.setSourceId(sourceId);
						channel.setTopicId(sourceId);
						// A top-level "autosubscribe" always wins. The optional-parameter string
						// is read only when the top-level key is absent, and Boolean.parseBoolean
						// makes anything but "true" (ignoring case) false.
						channel.setAutosubscribe(tagObject.optBoolean("autosubscribe", false));

						JSONObject optionalParameter = tagObject.optJSONObject("tagOptionalParameters");
						if (!tagObject.has("autosubscribe") && optionalParameter != null) {
							if (optionalParameter.has("autosubscribe")) {
								channel.setAutosubscribe(Boolean.parseBoolean(optionalParameter.getString("autosubscribe")));
							}
						}

						// The id comes from "channelId", else is derived from the sourceId, else
						// falls back to the topic id. optString yields "" for missing keys, so a
						// tag without any of these gets no id and is skipped below.
						channel.setId(tagObject.optString("channelId"));
						if (StandardUtil.isEmpty(channel.getId())) {
							if (StandardUtil.hasContent(sourceId)) {
								channel.setId(extractChannelId(sourceId));
							} else {
								channel.setId(channel.getTopicId());
							}
						}

						if (StandardUtil.hasContent(channel.getId())) {
							// Bestimme den default-Channel
							channel.setDefaultChannel(channel.getId().equals(
									StandardUtil.noEmpty(pushConfiguration.getDefaultChannelId(), "6")));

							channels.add(channel);
						}
					}

					return channels;
				}
			} catch (JSONException jex) {
				jex.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Returns the text after the last underscore that is not the final character. Example:
	 * "channel_12" searches from index 8, finds '_' at 7 and returns "12". "abc_" has no earlier
	 * underscore and is returned unchanged, as are strings shorter than two characters.
	 */
	private String extractChannelId(String sourceId) {
		if (sourceId.length() < 2) {
			return sourceId;
		}

		// need tags like "channel_xxx" and "short_xxx" --> xxx is the needed channel.id
		int prefixIndex = sourceId.lastIndexOf('_', sourceId.length() - 2);
		if (prefixIndex >= 0) {
			sourceId = sourceId.substring(prefixIndex + 1);
		}

		return sourceId;
	}

}
