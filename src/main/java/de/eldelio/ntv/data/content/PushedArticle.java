package de.eldelio.ntv.data.content;

import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.notification.PushConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ein Artikel aus einer Push-Nachricht oder dem Eilmeldungs-Element eines Feeds. Die Texte der
 * Nachricht bleiben erhalten, wenn der volle Artikel nachgeladen wird.
 */
public class PushedArticle extends TextArticle {

    private static final long serialVersionUID = -2592683662286347131L;

    /**
     * Builds a pushed article for the app's push configuration.
     */
    public static class Builder {

        private final ApplicationConfig config;
        private final PushedArticle article = new PushedArticle();

        public Builder(final ApplicationConfig config) {
            this.config = config;
        }

        public Builder configure(final java.util.function.Consumer<PushedArticle> configurator) {
            configurator.accept(article);
            return this;
        }

        /**
         * An article without a channel goes to the default (breaking news) channel.
         */
        public PushedArticle build() {
            final PushConfiguration pushConfiguration = config.getPushConfiguration();
            if (article.getPushServiceId() == null && pushConfiguration != null) {
                article.setPushServiceId(pushConfiguration.getDefaultChannelId());
            }
            return article;
        }
    }

    private String iconUrl;
    private long timestamp;
    private String trackingSource;
    private String originalHeadline;
    private String originalShortCopy;
    private final LinkedHashMap<String, String> trackingParams = new LinkedHashMap<String, String>();

    public PushedArticle() {
    }

    /**
     * The article as {@link #toJSON()} wrote it (JSONUtil.readObject), e.g. a local test push
     * handed to the push work.
     */
    public PushedArticle(final JSONObject json) {
        setPushServiceId(json.optString("pushServiceId", null));
        setChannel(json.optString("channel", null));
        setId(json.optString("id", null));
        setHeadline(json.optString("headline", null));
        setSubHeadline(json.optString("subHeadline", null));
        setShortCopy(json.optString("shortCopy", null));
        setLinkUrl(json.optString("linkUrl", null));
        setPubDate(json.optString("pubDate", null));
        setPubDateMillis(json.optLong("pubDateMillis"));
        setIconUrl(json.optString("iconUrl", null));
        setTrackingSource(json.optString("trackingSource", null));
        final JSONObject image = json.optJSONObject("image");
        if (image != null) {
            setImage(new Image(image));
        }
    }

    /**
     * The texts, links and image of the push, for JSONUtil.writeObject.
     */
    public JSONObject toJSON() throws JSONException {
        return new JSONObject().putOpt("pushServiceId", getPushServiceId()).putOpt("channel", getChannel())
                .putOpt("id", getId()).putOpt("headline", getHeadline()).putOpt("subHeadline", getSubHeadline())
                .putOpt("shortCopy", getShortCopy()).putOpt("linkUrl", getLinkUrl()).putOpt("pubDate", getPubDate())
                .put("pubDateMillis", getPubDateMillis()).putOpt("iconUrl", iconUrl).putOpt("trackingSource", trackingSource)
                .putOpt("image", getImage() != null ? getImage().toJSON() : null);
    }

    public void setChannelId(final String channelId) {
        setPushServiceId(channelId);
    }

    /**
     * The small image of the notification.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The push's own image, its tile (kept as the icon URL): the notification's large icon and
     * the watch's background.
     */
    @Override
    public String getPushImageUrl() {
        return iconUrl;
    }

    /**
     * When the push was received.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTeaserImageUrl(final String iconUrl) {
        setIconUrl(iconUrl);
    }

    /**
     * Where the article was opened from ("push"), for the tracking.
     */
    public String getTrackingSource() {
        return trackingSource;
    }

    public void setTrackingSource(final String trackingSource) {
        this.trackingSource = trackingSource;
    }

    /**
     * A pushed article's source is its tracking source.
     */
    @Override
    public void setSource(final String source) {
        setTrackingSource(source);
    }

    /**
     * Parameters sent with the tracking of the push (e.g. its source id), the map itself.
     */
    public Map<String, String> getTrackingParams() {
        return trackingParams;
    }

    public void addTrackingParam(final String key, final String value) {
        trackingParams.put(key, value);
    }

    public String getTitle() {
        return getHeadline();
    }

    public String getText() {
        return getShortCopy();
    }

    /**
     * The headline of the push message, also after the full article was loaded.
     */
    public String getOriginalHeadline() {
        return originalHeadline != null ? originalHeadline : getHeadline();
    }

    public String getPushKicker() {
        return getOriginalHeadline();
    }

    /**
     * The text of the push message, also after the full article was loaded.
     */
    public String getOriginalShortCopy() {
        return originalShortCopy != null ? originalShortCopy : getShortCopy();
    }

    public String getPushTitle() {
        return getOriginalShortCopy();
    }

    /**
     * Keeps the texts of the push message before the full article's values come in.
     */
    @Override
    public void copyFrom(final Article other) {
        if (originalHeadline == null) {
            originalHeadline = getHeadline();
        }
        if (originalShortCopy == null) {
            originalShortCopy = getShortCopy();
        }
        super.copyFrom(other);
    }

    /**
     * A breaking news: from the feed's breaking news element (no channel) or pushed on the
     * default channel of the push configuration (the app's when null is given).
     */
    public boolean isPushActive(final PushConfiguration pushConfiguration) {
        if (getPushServiceId() == null) {
            return true;
        }
        final PushConfiguration config = pushConfiguration != null ? pushConfiguration
                : NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration();
        return config != null && getPushServiceId().equals(config.getDefaultChannelId());
    }

    public boolean isBreakingNews() {
        return isPushActive(null);
    }
}
