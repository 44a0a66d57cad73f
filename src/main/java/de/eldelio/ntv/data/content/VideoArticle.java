package de.eldelio.ntv.data.content;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;

/**
 * Ein Video. Neben den Stream-URLs hat es Untertitel, eine Vorschau und eine Pre-Roll-Werbung.
 */
public class VideoArticle extends StreamingMediaArticle {

    private static final long serialVersionUID = -5309146853290104406L;

    private String subtitleUrl;
    private String previewTeaserUrl;
    private VideoAd videoAd;

    public VideoArticle() {
        super(ContentTypeEnum.VIDEO);
    }

    public VideoArticle(final ContentTypeEnum contentType) {
        super(contentType);
    }

    /**
     * A video that carries what the given article holds. The file of a binary content (a 360°
     * image) is its one stream, held as the lowest quality, which the player takes on any network.
     */
    public VideoArticle(final Article source) {
        this();
        copyFrom(source);
        if (source instanceof BinaryContent) {
            setLowQualityUrl(((BinaryContent) source).getBinaryUrl());
        }
    }

    /**
     * The progressive file ("android" format).
     */
    public String getVideoUrl() {
        return getHighQualityUrl();
    }

    public void setVideoUrl(final String url) {
        setHighQualityUrl(url);
    }

    /**
     * The offline copy, which is played whatever the network.
     */
    public String getOverrideVideoUrl() {
        return getDtgUrl();
    }

    public String getBestQualityVideoUrl() {
        return getHdQualityUrl();
    }

    public String getHighQualityVideoUrl() {
        return getHighQualityUrl();
    }

    public String getMediumQualityVideoUrl() {
        return getMediumQualityUrl();
    }

    public String getLowQualityVideoUrl() {
        return getLowQualityUrl();
    }

    public String getHdUrl() {
        return getHdQualityUrl();
    }

    public void setHdVideoUrl(final String url) {
        setHdQualityUrl(url);
    }

    public void setMediumVideoUrl(final String url) {
        setMediumQualityUrl(url);
    }

    public void setEdgeVideoUrl(final String url) {
        setLowQualityUrl(url);
    }

    /**
     * What the player plays (see getStreamUrl).
     */
    public String getMediaUrl() {
        return getStreamUrl();
    }

    public void setVideoLength(final String length) {
        setMediaLength(length);
    }

    public void setVideoSize(final String size) {
        setMediaSize(size);
    }

    /**
     * WebVTT subtitles.
     */
    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(final String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    /**
     * A short silent preview for the teaser.
     */
    public String getPreviewTeaserUrl() {
        return previewTeaserUrl;
    }

    public void setPreviewTeaserUrl(final String previewTeaserUrl) {
        this.previewTeaserUrl = previewTeaserUrl;
    }

    public void setWebVideoUrl(final String url) {
        setPreviewTeaserUrl(url);
    }

    /**
     * The pre-roll ad, null without one.
     */
    public VideoAd getVideoAd() {
        return videoAd;
    }

    public void setVideoAd(final VideoAd videoAd) {
        this.videoAd = videoAd;
    }

    public void setPreRoll(final VideoAd videoAd) {
        setVideoAd(videoAd);
    }

    /**
     * The IVW code of the video's rubric.
     */
    public String getIvwTag() {
        return ivwSuffix(NtvApplication.getCurrentApplication().getApplicationConfig());
    }

    @Override
    public void copyFrom(final Article other) {
        super.copyFrom(other);
        if (other instanceof VideoArticle && other != this) {
            final VideoArticle video = (VideoArticle) other;
            subtitleUrl = mergeString(subtitleUrl, video.subtitleUrl);
            previewTeaserUrl = mergeString(previewTeaserUrl, video.previewTeaserUrl);
            if (video.videoAd != null) {
                videoAd = video.videoAd;
            }
        }
    }
}
