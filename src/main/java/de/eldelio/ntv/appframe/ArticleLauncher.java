/*
 * Opens an article by passing the context, the article and the source rubric to
 * ArticleNavigator.openArticle; the class holds no state.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.Rubric;

/**
 * Opens an article (see {@link ArticleNavigator}).
 */
public final class ArticleLauncher {

    private ArticleLauncher() {
    }

    public static void launch(Context context, Article article, Rubric source) {
        ArticleNavigator.openArticle(context, article, source);
    }
}
