package de.eldelio.ntv.main.video

import de.eldelio.ntv.data.ArticleTeaser
import de.syvovio.util.ArticleHelper

object LiveStreamCheck {

    /**
     * Silences the warning that inlining this plain call gains nothing measurable.
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun checkLiveStream(article: ArticleTeaser): Boolean = ArticleHelper.isLiveStream(article)
}
