/*
 * Represents a push notification channel built from a JSON object, from a string map, or from a
 * category alone, and writable back to JSON through toJson. buildTopic combines the registration
 * value with a network id through SubscriptionUrlComposer. equals compares every field, while
 * hashCode uses only id, so equal channels always hash alike. The map constructor reads penalty in
 * seconds and stores milliseconds; the JSON constructor and toJson keep the stored value
 * unchanged. Neither category nor autosubscribe is written to or read from JSON, so a JSON round
 * trip leaves category null and autosubscribe false.
 */
package de.eldelio.ntv.notification;

import de.eldelio.ntv.data.content.Image;

import java.util.Objects;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.CommonUtils;

import logging.Logger;

public class Channel
{
    private static final String TAG = Channel.class.getName();
    public enum PushCategory {
        /**
         * The strings passed here are the source ids that bySourceId matches against.
         */
        NEWS("ntv_channels"), PODCASTS("podcast");

        private String sourceId;

        PushCategory(String sourceId) {
            this.sourceId = sourceId;
        }

        /**
         * Linear search over both values. An unknown or null id returns null, because equals on a
         * stored id is false for null.
         */
        public static PushCategory bySourceId(String sourceId) {
            for (PushCategory c : PushCategory.values()) {
                if (c.sourceId.equals(sourceId)) {
                    return c;
                }
            }
            return null;
        }
    }

    private String registration;
    private String unregistration;
    private String notifyIconUrl;
    private String id;
    private String label;
    private String teaser;
    private String tag;
    private String topicId;
    private String sourceId;
    private long penalty;
    private boolean defaultChannel = false;
    private PushCategory category = null;
    private Image teaserImage = null;
    private boolean autosubscribe = false;

    public Channel(PushCategory category) {
        this.category = category;
    }

    /**
     * The optString reads turn missing keys into empty strings instead of null. penalty and
     * defaultChannel use getters that throw JSONException when the key is missing. Category is
     * left null.
     */
    public Channel(JSONObject channelObject) throws JSONException {
        this.registration = channelObject.optString("registration");
        this.unregistration = channelObject.optString("unregistration");
        this.notifyIconUrl = channelObject.optString("notifyIconUrl");
        this.id = channelObject.optString("id");
        this.label = channelObject.optString("label");
        this.teaser = channelObject.optString("teaser");
        this.tag = channelObject.optString("tag");
        this.topicId = channelObject.optString("topicId");
        this.sourceId = channelObject.optString("sourceId");
        this.penalty = channelObject.getLong("penalty");
        this.defaultChannel = channelObject.getBoolean("defaultChannel");
        JSONObject teaserImageObj = channelObject.optJSONObject("teaserImage");
        if (teaserImageObj != null) {
            this.teaserImage = new Image(teaserImageObj);
        }
    }

    public Channel(Map<String,String> channelsMap) {
        // Every map-built channel is a NEWS channel. Missing keys leave the string fields null.
        this.category = PushCategory.NEWS;

        this.registration = channelsMap.get("registration");
        this.unregistration = channelsMap.get("unregistration");
        this.notifyIconUrl = channelsMap.get("notifyIconUrl");
        this.id = channelsMap.get("id");
        this.label = channelsMap.get("label");
        this.teaser = channelsMap.get("teaser");
        this.tag = channelsMap.get("tag");
        this.topicId = channelsMap.get("topicId");
        this.sourceId = channelsMap.get("sourceId");
        // Only the exact lowercase string "true" turns autosubscribe on.
        this.autosubscribe = "true".equals(channelsMap.get("autosubscribe"));

        final String penaltyField = channelsMap.get("penalty");
        long penaltyInMillis;
        try {
            // Seconds are converted to milliseconds, so "30" becomes 30000. A missing value also
            // throws NumberFormatException, so both missing and malformed penalties are logged and
            // stored as -1.
            penaltyInMillis = Long.valueOf( penaltyField ) * 1000L;
        }
        catch ( NumberFormatException e ) {
            Logger.error( TAG, String.format( "Parsing resubscription penalty of %s", penaltyField ), e );
            penaltyInMillis = -1;
        }
        this.penalty = penaltyInMillis;

        // Checked only after every field is read, so a channel without an id is rejected by
        // NullPointerException rather than built.
        if ( this.id == null ) {
            throw new NullPointerException( "id of channel must not be null" );
        }
    }

    public String buildTopic( String networkId ) {
        // When either value fails the hasText check, the method returns null without composing a
        // topic.
        if ( !CommonUtils.hasText( registration ) || !CommonUtils.hasText( networkId ) ) {
            return null;
        }
        return SubscriptionUrlComposer.compose( registration, networkId );
    }

    public PushCategory getCategory() {
        return category;
    }

    public String getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public String getNotifyIconUrl() {
        return notifyIconUrl;
    }

    public long getPenalty()
    {
        return penalty;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTag() {
        return tag;
    }

    public String getTeaser()
    {
        return teaser;
    }

    public Image getTeaserImage() {
        return teaserImage;
    }

    public String getTopicId()
    {
        return topicId;
    }

    public boolean equals(Object other) {
        if ( this == other ) return true;
        if ( !( other instanceof Channel ) ) return false;
        final Channel channel = (Channel)other;
        // Returns false at the first differing field and true only when all fourteen fields match.
        return penalty != channel.penalty ? false :
            defaultChannel != channel.defaultChannel ? false :
                autosubscribe != channel.autosubscribe ? false :
                    category != channel.category ? false :
                        !Objects.equals( registration, channel.registration ) ? false :
                            !Objects.equals( unregistration, channel.unregistration ) ? false :
                                !Objects.equals( id, channel.id ) ? false :
                                    !Objects.equals( label, channel.label ) ? false :
                                        !Objects.equals( teaser, channel.teaser ) ? false :
                                            !Objects.equals( tag, channel.tag ) ? false :
                                                !Objects.equals( notifyIconUrl, channel.notifyIconUrl ) ? false :
                                                    !Objects.equals( teaserImage, channel.teaserImage ) ? false :
                                                        !Objects.equals( topicId, channel.topicId ) ? false :
                                                            !Objects.equals( sourceId, channel.sourceId ) ? false :
                                                                true;
    }

    public boolean hasPenalty() {
        // A -1 from a failed parse and a 0 both count as having no penalty.
        return penalty > 0;
    }

    public int hashCode()
    {
        return Objects.hash( id );
    }

    public boolean shouldAutoSubscribe()
    {
        // Either flag alone is enough.
        return autosubscribe || defaultChannel;
    }

    public boolean isDefaultChannel()
    {
        return defaultChannel;
    }

    public void setAutosubscribe(boolean autosubscribe)
    {
        this.autosubscribe = autosubscribe;
    }

    public void setDefaultChannel(boolean defaultChannel)
    {
        this.defaultChannel = defaultChannel;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTeaserImage(Image teaserImage) {
        this.teaserImage = teaserImage;
    }

    public String toString()
    {
        // Returns the label, so a channel with no label prints as null.
        return getLabel();
    }

    public void setTopicId(String topicId)
    {
        this.topicId = topicId;
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject obj = new JSONObject();
        // putOpt skips null values, while id, label, penalty and defaultChannel go through put.
        obj.putOpt( "registration", this.registration );
        obj.putOpt( "unregistration", this.unregistration );
        obj.putOpt( "notifyIconUrl", this.notifyIconUrl );
        obj.put( "id", this.id );
        obj.put( "label", this.label );
        obj.putOpt( "teaser", this.teaser );
        obj.putOpt( "tag", this.tag );
        obj.putOpt( "topicId", this.topicId );
        obj.putOpt( "sourceId", this.sourceId );
        obj.put( "penalty", this.penalty );
        obj.put( "defaultChannel", this.defaultChannel );
        if (this.teaserImage != null) {
            // The image is nested as its own JSON object and omitted when absent, matching the
            // optional read in the JSON constructor.
            obj.put( "teaserImage", this.teaserImage.toJson() );
        }
        return obj;
    }
}
