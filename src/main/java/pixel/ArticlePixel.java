/*
 * Article page view; the second constructor takes its source from RubricArguments.
 */
package pixel;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.tracking.ArticlePixelItem;

/**
 * The page view of an article.
 */
public class ArticlePixel extends ArticlePixelItem {

    public ArticlePixel(final Article article) {
        super(article);
    }

    public ArticlePixel(final Article article, final RubricArguments arguments) {
        // Null arguments pass a null source instead of throwing.
        super(article, arguments != null ? arguments.getSource() : null);
    }
}
