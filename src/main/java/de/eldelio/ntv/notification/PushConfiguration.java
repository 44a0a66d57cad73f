/*
 * Holds the push setup read from JSON or passed in: subscription URLs, numeric ids, the default
 * icon URL, and the push channels with a lookup map by id. setChannels is the only code that
 * builds that map and settles which channel is the default. Any constructor path that skips
 * setChannels therefore leaves the id, name and default lookups returning null. The PushConfig
 * methods delegate to the class's own getters. toJSON writes the keys that the JSON constructor
 * reads, so a configuration can be stored and rebuilt.
 */
package de.eldelio.ntv.notification;

import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushConfiguration implements PushConfig
{
	private List<Channel>	channels;
	private String			defaultChannelId = "6";
	private String			subscriptionUrl;
	private String			unsubscriptionUrl;
	private String			defaultNotifyIconUrl;
	private String			tagsConfigurationEndpoint = null;
	private int             pushApplicationId = -1;
	private int             pushPlatformId = -1;

	private	Map<String,Channel>	channelDictionary;


	/**
	 * Does not call setChannels, so the channel list and the id map stay null. Ids that do not
	 * parse fall back to -1 through StandardUtil.parseInt.
	 */
	public PushConfiguration( String tagsConfigurationEndpoint, String subscriptionUrl, String unsubscriptionUrl, String pushApplicationId, String pushPlatformId, String defaultChannelId, String defaultNotifyIconUrl)
	{
		this.tagsConfigurationEndpoint = tagsConfigurationEndpoint;
		this.subscriptionUrl = subscriptionUrl;
		this.unsubscriptionUrl = unsubscriptionUrl;
		this.pushApplicationId = StandardUtil.parseInt(pushApplicationId, -1);
		this.pushPlatformId = StandardUtil.parseInt(pushPlatformId, -1);
		this.defaultNotifyIconUrl = defaultNotifyIconUrl;
		this.defaultChannelId = defaultChannelId;
	}

	public PushConfiguration( String unsubscriptionUrl, List<Channel> channels, String defaultChannelId, String defaultNotifyIconUrl)
	{
		this.unsubscriptionUrl = unsubscriptionUrl;
		this.defaultChannelId = defaultChannelId;
		this.defaultNotifyIconUrl = defaultNotifyIconUrl;

		setChannels(channels);
	}

	/**
	 * Missing string keys come back from optString as empty strings. The tag endpoint falls back
	 * to topicsConfigurationEndpoint, and the two ids fall back to the topics keys. With neither
	 * key present, an id becomes 0, not -1. Without a channels array, setChannels is never called.
	 */
	public PushConfiguration( JSONObject json) throws JSONException
	{
		this.subscriptionUrl    = json.optString("subscriptionUrl");
		this.unsubscriptionUrl  = json.optString("unsubscriptionUrl");
		this.defaultChannelId   = json.optString("defaultChannelId");
		this.defaultNotifyIconUrl = json.optString("defaultNotifyIconUrl");
		this.tagsConfigurationEndpoint  = json.optString("tagsConfigurationEndpoint", json.optString("topicsConfigurationEndpoint"));
		this.pushApplicationId  = json.optInt("pushApplicationId", json.optInt("topicsApplicationId"));
		this.pushPlatformId     = json.optInt("pushPlatformId", json.optInt("topicsPlatformId"));

		JSONArray   channelJSONArray = json.optJSONArray("channels");
		if( channelJSONArray != null ) {
			channels = new ArrayList<Channel>(channelJSONArray.length());
			for( int cc = 0; cc < channelJSONArray.length(); cc++ ) {
				// An element that is not a JSON object makes getJSONObject throw, which aborts the
				// whole constructor.
				JSONObject  channelJSON = channelJSONArray.getJSONObject(cc);
				channels.add(new Channel(channelJSON));
			}
			setChannels(channels);
		}
	}

	/**
	 * Replaces the list and rebuilds the map from scratch. With a default id set, each channel's
	 * default flag is set to whether its id matches. With no default id, the first flagged channel
	 * supplies it, and later channels are then compared against it. Example: with an empty id and
	 * channels A, B (flagged), C (flagged), the id becomes B's and C's flag is cleared.
	 */
	public void setChannels( List<Channel> channels) {
		this.channels = StandardUtil.noNull(channels);

		Map<String,Channel> tmpChannelDictionary = new HashMap<String, Channel>();

		for( Channel channel : this.channels ) {
			// With duplicate ids both channels stay in the list, but the map keeps the last one.
			tmpChannelDictionary.put(channel.getId(), channel);
			if( StandardUtil.hasContent(this.defaultChannelId) ) {
				channel.setDefaultChannel(this.defaultChannelId.equals(channel.getId()));
			} else {
				if( channel.isDefaultChannel() ) {
					this.defaultChannelId = channel.getId();
				}
			}
		}

		this.channelDictionary = Collections.unmodifiableMap(tmpChannelDictionary);
	}


	public List<Channel> getChannels() {
		return StandardUtil.noNull(channels);
	}

	public Channel getChannelById( String id ) {
		return (this.channelDictionary != null ? this.channelDictionary.get(id) : null);
	}

	/**
	 * The map's values have no defined order, so if several labels match, which one is returned is
	 * not fixed.
	 */
	public Channel getChannelByName( String name ) {
		if( this.channelDictionary == null ) {
			return null;
		}
		for( Channel channel : this.channelDictionary.values() ) {
			if( channel.getLabel().equalsIgnoreCase(name) ) {
				return channel;
			}
		}
		return null;
	}

	public String   composeSubscriptionUrl( final String pushId) {
		return SubscriptionUrlComposer.compose(subscriptionUrl, pushId);
	}

	public String   composeUnsubscriptionUrl( final String pushId) {
		return SubscriptionUrlComposer.compose(unsubscriptionUrl, pushId);
	}

	public String getDefaultChannelId() {
		return defaultChannelId;
	}

	/**
	 * The explicit id is tried first. Without one, a single managed channel is taken. Last, the
	 * first flagged channel in list order is used. Example: with no id and two channels where only
	 * the second is flagged, the second is returned.
	 */
	public Channel getDefaultChannel() {
		Channel defaultChannel = null;

		// Wir haben einen Standardkanal explizit benannt?
		if( channelDictionary != null ) {
			if( StandardUtil.hasContent(defaultChannelId) ) {
				defaultChannel = channelDictionary.get(defaultChannelId);
			} else {
				// Wenn nichts explizit benannt ist, aber nur ein Kanal verwaltet wird, dann behandeln wir diesen als den Defaultkanal.
				if( channelDictionary.size() == 1 ) {
					defaultChannel = channelDictionary.values().iterator().next();
				}
			}
		}

		if( defaultChannel == null && channels != null ) {
			for( Channel channel : channels )
			{
				if( channel.isDefaultChannel() ) {
					defaultChannel = channel;
					break;
				}
			}
		}

		return defaultChannel;
	}

	public String getDefaultNotifyIconUrl() {
		return defaultNotifyIconUrl;
	}

	/**
	 * putOpt leaves out null strings, while both ints are always written, -1 included. The
	 * channels key is written only when a list exists.
	 */
	public JSONObject   toJSON() throws JSONException {
		JSONObject  json = new JSONObject();
		json.putOpt("subscriptionUrl", this.subscriptionUrl);
		json.putOpt("unsubscriptionUrl", this.unsubscriptionUrl);
		json.putOpt("defaultChannelId", this.defaultChannelId);
		json.putOpt("defaultNotifyIconUrl", this.defaultNotifyIconUrl);
		json.putOpt("tagsConfigurationEndpoint", this.tagsConfigurationEndpoint);
		json.putOpt("pushApplicationId", this.pushApplicationId);
		json.putOpt("pushPlatformId", this.pushPlatformId);

		if( channels != null ) {
			JSONArray   chans = new JSONArray();
			for( Channel channel : channels )
			{
				chans.put(channel.toJson());
			}
			json.put("channels", chans);
		}

		return  json;
	}

	@Override
	public Channel getChannel( String id ) {
		return getChannelById(id);
	}

	/**
	 * The channel whose tag or label names the section, or null.
	 */
	@Override
	public Channel getChannelForSection( String section ) {
		if( StandardUtil.hasContent(section) ) {
			// The search follows list order and returns the first channel whose tag or label
			// matches, ignoring case; a null or empty section returns null at once.
			for( Channel channel : getChannels() ) {
				if( section.equalsIgnoreCase(channel.getTag()) || section.equalsIgnoreCase(channel.getLabel()) ) {
					return channel;
				}
			}
		}
		return null;
	}

	/**
	 * Breaking news go out on the default channel.
	 */
	@Override
	public String getBreakingNewsChannelId() {
		return getDefaultChannelId();
	}

	@Override
	public String subscriptionUrlFor( String deviceId ) {
		return composeSubscriptionUrl(deviceId);
	}

	@Override
	public String unsubscriptionUrlFor( String deviceId ) {
		return composeUnsubscriptionUrl(deviceId);
	}

	@Override
	public int getPushApplicationId() {
		return pushApplicationId;
	}

	@Override
	public int getPushPlatformId() {
		return pushPlatformId;
	}

	public String getTagsConfigurationEndpoint() {
		return tagsConfigurationEndpoint;
	}
}
