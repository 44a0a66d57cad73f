/*
 * Tracks a video article view once its data has loaded. It fires the article pixel, reports the
 * view to Chartbeat, and sets the action bar title to the article's rubric name. The observer is
 * attached to a LiveData of articles and removes itself on the first loaded article that differs
 * from the initial one, so LiveData updates trigger tracking at most once. handleArticle can also
 * be called directly.
 */
package de.eldelio.ntv.main.video

import pixel.ArticlePixel
import pixel.RubricArguments
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import de.eldelio.ntv.appframe.AppComponents
import de.eldelio.ntv.data.content.VideoArticle
import de.eldelio.ntv.tracking.PixelBroker
import app.articlehtml.toDisplayTitle
import actionbar.ActionBarTitles
import chartbeat.ChartbeatInfo

/**
 * The Chartbeat view of the video: headline, link and the section of its Chartbeat pixel; null
 * without a pixel.
 */
private fun VideoArticle.getChartbeatPath(): ChartbeatInfo? = chartbeatPixel?.let { pixel ->
    object : ChartbeatInfo {
        override fun getTitle(): String? = headline
        override fun getUrl(): String? = linkUrl
        override fun getSection(): String? = pixel.section
    }
}

internal class ArticleViewObserver(
    private val initialArticle: VideoArticle?,
    private val liveData: LiveData<VideoArticle?>,
    private val fragment: VideoFragment
) : Observer<VideoArticle?> {
    override fun onChanged(storageArticle: VideoArticle?) = handleArticle(storageArticle)

    fun handleArticle(article: VideoArticle?) {
        // Matching ids leave the observer attached, so a later, different article can still be
        // tracked.
        if (initialArticle != null && initialArticle.id == article?.id) {
            // same article as the initial one: nothing to track
        } else if (article != null && article.isLoaded()) {
            liveData.removeObserver(this)

            // Without an attached activity nothing is tracked, even though the observer has
            // already been removed.
            fragment.activity?.let { activity ->
                val components = AppComponents.getApplication(activity)

                PixelBroker.track(ArticlePixel(article, RubricArguments.fromBundle(fragment.arguments)), components)

                components.chartbeat.trackView(fragment.requireContext(), article.getChartbeatPath())

                val rubric = components.rubricProvider.findRubric(article)
                ActionBarTitles.setTitle(rubric?.let { it.name.toDisplayTitle() }, activity)
            }
        }
    }
}
