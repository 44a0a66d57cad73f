package de.eldelio.ntv.data.content;

import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.tracking.agf.AgfPixel;
import de.eldelio.ntv.data.tracking.heartbeat.HeartbeatParams;

import app.util2.CommonUtils;

/**
 * Ein Video oder Audio mit seinen Stream-URLs in mehreren Qualitäten. Die beiden Parser setzen
 * dieselben URLs unter verschiedenen Namen (setAdaptiveStreamUrl/setStreamingUrl,
 * setHighQualityUrl/setVideoUrl ...).
 */
public abstract class StreamingMediaArticle extends Article {

    private static final long serialVersionUID = 5560921387414542263L;

    private String adaptiveStreamUrl;
    private String hdQualityUrl;
    private String highQualityUrl;
    private String mediumQualityUrl;
    private String lowQualityUrl;
    private String dtgUrl;
    private String mediaLength;
    private String mediaSize;
    private String enrichmentSystemVideoId;
    private boolean processed;

    protected StreamingMediaArticle(final ContentTypeEnum contentType) {
        super(contentType);
    }

    /**
     * DASH or HLS stream.
     */
    public String getAdaptiveStreamUrl() {
        return adaptiveStreamUrl;
    }

    public void setAdaptiveStreamUrl(final String adaptiveStreamUrl) {
        this.adaptiveStreamUrl = adaptiveStreamUrl;
    }

    public String getStreamingUrl() {
        return adaptiveStreamUrl;
    }

    public void setStreamingUrl(final String adaptiveStreamUrl) {
        setAdaptiveStreamUrl(adaptiveStreamUrl);
    }

    public String getHdQualityUrl() {
        return hdQualityUrl;
    }

    public void setHdQualityUrl(final String hdQualityUrl) {
        this.hdQualityUrl = hdQualityUrl;
    }

    public String getHighQualityUrl() {
        return highQualityUrl;
    }

    public void setHighQualityUrl(final String highQualityUrl) {
        this.highQualityUrl = highQualityUrl;
    }

    public String getMediumQualityUrl() {
        return mediumQualityUrl;
    }

    public void setMediumQualityUrl(final String mediumQualityUrl) {
        this.mediumQualityUrl = mediumQualityUrl;
    }

    public String getLowQualityUrl() {
        return lowQualityUrl;
    }

    public void setLowQualityUrl(final String lowQualityUrl) {
        this.lowQualityUrl = lowQualityUrl;
    }

    /**
     * The local file of the copy saved for offline use, null without one.
     */
    public String getDtgUrl() {
        return dtgUrl;
    }

    public void setDtgUrl(final String dtgUrl) {
        this.dtgUrl = dtgUrl;
    }

    /**
     * What the player plays: the offline copy, else the adaptive stream, else the best
     * progressive file.
     */
    public String getStreamUrl() {
        if (CommonUtils.hasText(dtgUrl)) {
            return dtgUrl;
        }
        if (CommonUtils.hasText(adaptiveStreamUrl)) {
            return adaptiveStreamUrl;
        }
        return getBestQualityUrl();
    }

    public void setStreamUrl(final String streamUrl) {
        setAdaptiveStreamUrl(streamUrl);
    }

    /**
     * The best progressive file: HD, else high, medium, low quality; null without any.
     */
    public String getBestQualityUrl() {
        for (final String url : new String[]{hdQualityUrl, highQualityUrl, mediumQualityUrl, lowQualityUrl}) {
            if (CommonUtils.hasText(url)) {
                return url;
            }
        }
        return null;
    }

    /**
     * The playing time as the feed gives it: seconds, or "m:ss" / "h:mm:ss".
     */
    public String getMediaLength() {
        return mediaLength;
    }

    public void setMediaLength(final String mediaLength) {
        this.mediaLength = mediaLength;
    }

    /**
     * The playing time in milliseconds; 0 when unknown.
     */
    public long getDurationMillis() {
        if (!CommonUtils.hasText(mediaLength)) {
            return 0L;
        }
        long seconds = 0L;
        try {
            for (final String part : mediaLength.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (final NumberFormatException e) {
            return 0L;
        }
        return seconds * 1000L;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(final String mediaSize) {
        this.mediaSize = mediaSize;
    }

    /**
     * A live stream rather than a file.
     */
    public boolean isLive() {
        return false;
    }

    public boolean isLiveStream() {
        return isLive();
    }

    /**
     * The AGF data for the video measurement, from the AGOF pixel.
     */
    public AgfPixel getAgfData() {
        return AgfPixel.fromAgof(getAgof());
    }

    /**
     * The heartbeat parameters, which hold the IVW path of the medium.
     */
    public HeartbeatParams trackingInfo() {
        return getHeartbeatParams();
    }

    /**
     * The IVW code of the article's rubric, for an IVW path built by the app.
     */
    public String ivwSuffix(final ApplicationConfig config) {
        return config.getIvwCode(getChannel(), getChannel());
    }

    /**
     * The id the heartbeat counts the medium under.
     */
    public String videoId() {
        return getId();
    }

    /**
     * The video's id in the metadata enrichment system, null when not known.
     */
    public String getEnrichmentSystemVideoId() {
        return enrichmentSystemVideoId;
    }

    public void setEnrichmentSystemVideoId(final String enrichmentSystemVideoId) {
        this.enrichmentSystemVideoId = enrichmentSystemVideoId;
    }

    /**
     * Marks a medium whose offline copy has been written.
     */
    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(final boolean processed) {
        this.processed = processed;
    }

    @Override
    public void copyFrom(final Article other) {
        super.copyFrom(other);
        if (other instanceof StreamingMediaArticle && other != this) {
            final StreamingMediaArticle media = (StreamingMediaArticle) other;
            adaptiveStreamUrl = mergeString(adaptiveStreamUrl, media.adaptiveStreamUrl);
            hdQualityUrl = mergeString(hdQualityUrl, media.hdQualityUrl);
            highQualityUrl = mergeString(highQualityUrl, media.highQualityUrl);
            mediumQualityUrl = mergeString(mediumQualityUrl, media.mediumQualityUrl);
            lowQualityUrl = mergeString(lowQualityUrl, media.lowQualityUrl);
            dtgUrl = mergeString(dtgUrl, media.dtgUrl);
            mediaLength = mergeString(mediaLength, media.mediaLength);
            mediaSize = mergeString(mediaSize, media.mediaSize);
            enrichmentSystemVideoId = mergeString(enrichmentSystemVideoId, media.enrichmentSystemVideoId);
        }
    }
}
