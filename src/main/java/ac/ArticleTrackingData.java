/*
 * Carries one article's title, id and channel and writes each present one into its custom
 * dimension slot of an outgoing pixel. The other pixel item accessors give null, and setting a URL
 * has no effect. Either public constructor ends in the private one.
 */
package ac;

import android.util.SparseArray;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.tracking.googleanalytics.BasicGoogleAnalyticPixelItem;

import java.util.List;

/**
 * The article an event is about: its title, id and channel go out as custom dimensions 70, 71
 * and 72.
 */
public class ArticleTrackingData extends BasicGoogleAnalyticPixelItem {

    private final String title;
    private final String articleId;
    private final String channel;

    public ArticleTrackingData(final String articleId) {
        // Only the id is known here, so title and channel stay null and putIfPresent skips
        // dimensions 70 and 72.
        this(null, articleId, null);
    }

    public ArticleTrackingData(final Article article) {
        this(article.getHeadline(), article.getId(), article.getChannel());
    }

    private ArticleTrackingData(final String title, final String articleId, final String channel) {
        this.title = title;
        this.articleId = articleId;
        this.channel = channel;
    }

    @Override
    public void applyAdditionalCustomDimensions(final SparseArray<String> dimensions) {
        putIfPresent(dimensions, 70, title);
        putIfPresent(dimensions, 71, articleId);
        putIfPresent(dimensions, 72, channel);
    }

    private static void putIfPresent(final SparseArray<String> dimensions, final int index, final String value) {
        // A null, empty or whitespace-only value adds nothing and leaves the slot untouched; a
        // headline of "  " therefore sets no dimension 70.
        if (value != null && !value.trim().isEmpty()) {
            dimensions.put(index, value);
        }
    }

    @Override
    public List<String> getCustomDimensions() {
        return null;
    }

    @Override
    public String getGoogleAnalyticsUrl() {
        return null;
    }

    @Override
    public void setGoogleAnalyticsUrl(final String googleAnalyticsUrl) {
    }
}
