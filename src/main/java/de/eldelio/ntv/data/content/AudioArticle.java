package de.eldelio.ntv.data.content;

import android.net.Uri;

import app.util2.CommonUtils;

import chartbeat.ChartbeatInfo;

import de.eldelio.ntv.data.Article;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.Utils;

import java.util.List;

/**
 * Ein Audio (Nachrichten, Podcast-Folge oder vorgelesener Artikel). Der Media-Browser und die
 * Warteschlange des Players führen es unter seiner Media-Id.
 */
public class AudioArticle extends StreamingMediaArticle {

    private static final long serialVersionUID = -7020186960862290452L;

    private String voiceData;
    private List<MediaRelation> mediaRelations;
    private Article article;

    public AudioArticle() {
        super(ContentTypeEnum.AUDIO);
    }

    public AudioArticle(final ContentTypeEnum contentType) {
        super(contentType);
    }

    /**
     * The id under which media browser and player queue know the audio: its id, else its link.
     */
    public String getMediaId() {
        return CommonUtils.hasText(getId()) ? getId() : getLinkUrl();
    }

    /**
     * The id of the audio's entry in the player queue.
     */
    public long calcQueueItemId() {
        final String mediaId = getMediaId();
        return mediaId != null ? mediaId.hashCode() & 0xffffffffL : 0L;
    }

    public long getQueueId() {
        return calcQueueItemId();
    }

    public String getTitle() {
        return getHeadline();
    }

    public String getSubtitle() {
        return getSubHeadline();
    }

    /**
     * The square image for player and car displays, null without an image.
     */
    public Uri iconUri() {
        if (getImage() == null) {
            return null;
        }
        String url = Utils.calculateUrl(getImage(), AspectRatio.AR_1BY1, 200);
        if (!CommonUtils.hasText(url)) {
            url = getImageUrl();
        }
        return CommonUtils.hasText(url) ? Uri.parse(url) : null;
    }

    public Uri getIconUri() {
        return iconUri();
    }

    /**
     * The file to play; null when the audio has none.
     */
    public String audioUrl() {
        final String url = getStreamUrl();
        return CommonUtils.hasText(url) ? url : null;
    }

    /**
     * A second source when the stream fails.
     */
    public String getAlternativeStreamUrl() {
        return getLowQualityUrl();
    }

    public String getFallbackUrl() {
        return getLowQualityUrl();
    }

    public void setFallbackUrl(final String url) {
        setLowQualityUrl(url);
    }

    /**
     * Data of the synthetic voice of a read-aloud article; null for other audios.
     */
    public String getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(final String voiceData) {
        this.voiceData = voiceData;
    }

    /**
     * The chapters of a news update and the articles they belong to; null for a single audio.
     */
    public List<MediaRelation> getMediaRelations() {
        return mediaRelations;
    }

    public void setMediaRelations(final List<MediaRelation> mediaRelations) {
        this.mediaRelations = mediaRelations;
    }

    /**
     * The full article, once it has been fetched.
     */
    public Article getArticle() {
        return article;
    }

    public void setArticle(final Article article) {
        this.article = article;
        merge(article);
    }

    public boolean isArticleLoaded() {
        return article != null;
    }

    /**
     * Completes this teaser with the values of the fetched article.
     */
    public void merge(final Article fetched) {
        copyFrom(fetched);
        if (fetched != null) {
            setLoaded(true);
        }
    }

    @Override
    public void copyFrom(final Article other) {
        super.copyFrom(other);
        if (other instanceof AudioArticle && other != this) {
            final AudioArticle audio = (AudioArticle) other;
            voiceData = mergeString(voiceData, audio.voiceData);
            if (audio.mediaRelations != null) {
                mediaRelations = audio.mediaRelations;
            }
        }
    }

    /**
     * Null without a chartbeat pixel.
     */
    public ChartbeatInfo getChartbeatInfo() {
        if (getChartbeatPixel() == null) {
            return null;
        }
        final String title = getHeadline();
        final String url = getLinkUrl();
        final String section = getChartbeatPixel().getSection();
        return new ChartbeatInfo() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public String getSection() {
                return section;
            }
        };
    }
}
