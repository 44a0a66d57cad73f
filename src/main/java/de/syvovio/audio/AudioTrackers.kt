/*
 * Sends audio player events and article view pixels through PixelBroker. Methods with no article
 * argument use the article the Context currently holds and send nothing when it is null. Each
 * event carries the article's category tracking ID, the Context's UI component id, custom
 * dimensions for headline, id and channel, and custom metrics built so that null values are left
 * out.
 */
package de.syvovio.audio

import android.util.SparseArray
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.tracking.PixelBroker
import pixel.ArticlePixel

class AudioTrackers(
    private val context: Context,
    private val ntvApplication: NtvApplication
) {
    interface Context {
        val uiComponent: UIComponent
        val audioArticle: AudioArticle?
        val durationMilliseconds: Long?
    }

    /**
     * Null while the duration is unknown; createCustomMetrics then leaves TOTAL_TIME_SECONDS out
     * of the started event.
     */
    private val durationSeconds: Float?
        get() = context.durationMilliseconds.getSecondsFromMilliseconds()

    /**
     * Silently does nothing when the Context has no current article.
     */
    private fun track(action: String, customMetrics: SparseArray<Float> = SparseArray()) {
        context.audioArticle?.let { audioArticle ->
            track(audioArticle, action, customMetrics)
        }
    }

    fun trackAdStarted() {
        track(
            "ad_started",
            createCustomMetrics(CustomMetrics.NADSTARTS to 1f)
        )
    }

    /**
     * Uses the given article rather than the Context's. A null position drops the listen-time
     * metric, but the abort count of 1 is still sent.
     */
    fun trackContentAborted(article: AudioArticle, positionMilliseconds: Long?) {
        track(
            article,
            "content_aborted_and_closed",
            createCustomMetrics(
                CustomMetrics.NABORTS to 1f,
                CustomMetrics.LISTEN_TIME_SECONDS to positionMilliseconds.getSecondsFromMilliseconds()
            )
        )
    }

    /**
     * Same rule as the abort event: a null position sends only the finish count.
     */
    fun trackContentFinished(article: AudioArticle, positionMilliseconds: Long?) {
        track(
            article,
            "content_finished",
            createCustomMetrics(
                CustomMetrics.NFINISH to 1f,
                CustomMetrics.LISTEN_TIME_SECONDS to positionMilliseconds.getSecondsFromMilliseconds()
            )
        )
    }

    fun trackContentStarted() {
        track(
            "content_started",
            createCustomMetrics(
                CustomMetrics.NCONTENTSTARTS to 1f,
                CustomMetrics.TOTAL_TIME_SECONDS to durationSeconds
            )
        )
    }

    /**
     * implicit picks which PixelBroker view call is used; without a current article no pixel is
     * sent.
     */
    fun trackView(implicit: Boolean) {
        context.audioArticle?.let { audioArticle ->
            with(ArticlePixel(audioArticle)) {
                if (!implicit) {
                    PixelBroker.trackView(this, ntvApplication)
                } else {
                    PixelBroker.trackImplicitView(this, ntvApplication)
                }
            }
        }
    }

    private fun track(
        audioArticle: AudioArticle,
        action: String,
        customMetrics: SparseArray<Float> = SparseArray()
    ) {
        val category = AudioArticleCategory.of(audioArticle).trackingID
        val component = context.uiComponent.id
        val customDimensions = createCustomDimensions(audioArticle, ntvApplication)

        PixelBroker.trackEvent(category, action, component, null, customDimensions, customMetrics, ntvApplication)
    }

    enum class UIComponent(val id: String) {
        MINI("mini"),
        EXTENDED("extended"),
        EXTERNAL("external"),
    }

    /**
     * These values are the SparseArray keys of the metrics; events put the values at these
     * indices.
     */
    object CustomMetrics {
        const val NADSTARTS = 20
        const val NABORTS = 19
        const val NFINISH = 18
        const val NCONTENTSTARTS = 17
        const val TOTAL_TIME_SECONDS = 16
        const val LISTEN_TIME_SECONDS = 15
    }

    companion object {
        /**
         * For example, 90500 ms becomes 90.5f seconds; null stays null, so the metric can be
         * skipped.
         */
        private fun Long?.getSecondsFromMilliseconds(): Float? = this?.let { it * 0.001f }

        // Custom dimension indices: 70 title, 71 id, 72 channel
        fun createCustomDimensions(
            article: AudioArticle,
            ntvApplication: NtvApplication
        ): SparseArray<String> {
            val result = SparseArray<String>()
            // Blank or null headline and id are left out rather than stored as empty values.
            article.headline?.takeIf { it.isNotBlank() }?.also {
                result.put(70, it)
            }
            article.id?.takeIf { it.isNotBlank() }?.also {
                result.put(71, it)
            }
            // Falls back to homeSection when channel is null or blank; if both are, index 72 stays
            // unset.
            val channel = article.channel?.takeIf { it.isNotBlank() }
                ?: article.homeSection?.takeIf { it.isNotBlank() }
            channel?.also {
                result.put(72, it)
            }
            return result
        }

        /**
         * Creates a sparse array with custom metrics for the given [Pair]s of index and metric value.
         */
        fun createCustomMetrics(vararg customMetrics: Pair<Int, Float?>): SparseArray<Float> {
            val result = SparseArray<Float>()
            // For example, (18 to 1f, 15 to null) gives an array holding only key 18.
            customMetrics.forEach { (index, metric) ->
                metric?.also { result.put(index, it) }
            }
            return result
        }
    }
}
