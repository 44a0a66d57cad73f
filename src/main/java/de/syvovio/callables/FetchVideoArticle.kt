package de.syvovio.callables

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.VideoArticle
import java.util.concurrent.Callable

/**
 * Completes a video article from its link unless it is loaded already. The article is updated in
 * place and marked loaded once its document held an article, so a failed load is tried again.
 */
class FetchVideoArticle(private val application: NtvApplication, private val videoArticle: VideoArticle) : Callable<VideoArticle> {

    @Throws(Exception::class)
    override fun call(): VideoArticle {
        val url = videoArticle.getLinkUrl()
        if (!videoArticle.isLoaded() && !url.isNullOrEmpty()) {
            FetchArticleCallable(url, application).call()?.let {
                videoArticle.updateFrom(it)
                videoArticle.setLoaded(true)
            }
        }
        return videoArticle
    }
}
