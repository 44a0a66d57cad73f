/*
 * Reports whether a teaser counts as a live stream; only StyleableArticle instances are passed to
 * ArticleHelper.
 */
package de.eldelio.ntv.main.video

import de.eldelio.ntv.data.ArticleTeaser
import de.eldelio.ntv.data.StyleableArticle
import de.syvovio.util.ArticleHelper

object LiveStreamCheck {

    @Suppress("NOTHING_TO_INLINE")
    inline fun checkLiveStream(article: ArticleTeaser): Boolean = article is StyleableArticle && ArticleHelper.isLiveStream(article)
}
