/*
 * Turns video player actions into tracking calls. Each public track method picks a fixed category
 * and action and passes them, with a label, through the companion helpers to
 * PixelBroker.trackEvent. Depending on the method, the label is the article link URL, the section
 * and headline, a playback position, or nothing. Section and article are read from the
 * VideoContext on every call, so each event uses whatever article the context holds at that
 * moment. trackPlayContent also sends a GA4 event built from the article's GA4 data.
 */
package de.eldelio.ntv.main.video

import analytics.GA4Tracker
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.VideoArticle
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Event
import de.eldelio.ntv.tracking.PixelBroker
import java.util.Locale

class VideoTracker(private val ntvApplication: NtvApplication, private val context: VideoContext) {
    /**
     * Read live from the context on each access and never cached, so a context that switches
     * articles is reflected in the next event.
     */
    private val sectionName: String?
        get() = context.sectionName

    private val articleHeadline: String?
        get() {
            val article = context.article
            return article?.headline
        }

    private val articleLinkUrl: String?
        get() {
            val article = context.article
            return article?.linkUrl
        }

    fun trackDisabled() {
        pictureInPictureEvent("disabled", articleLinkUrl, ntvApplication)
    }

    fun trackMediaCast() {
        // Here the section name goes in the action slot and the headline in the label slot, unlike
        // the other events, which use a fixed action.
        sendPixel("MediaCast", sectionName, articleHeadline, ntvApplication)
    }

    fun trackAction(action: String) {
        adFreeEvent(action, null, ntvApplication)
    }

    fun trackRestore() {
        pictureInPictureEvent("restore", articleLinkUrl, ntvApplication)
    }

    fun trackPlayIvw() {
        videosEvent("play ivw", articleLinkUrl, ntvApplication)
    }

    /**
     * Locale.ROOT keeps a period as the decimal separator on every device locale, e.g. 75.5f
     * becomes "75.50".
     */
    fun trackClickNextPosition(positionInSeconds: Float) {
        videoBreakEvent(
            "click next",
            String.format(Locale.ROOT, "%.2f", positionInSeconds),
            ntvApplication
        )
    }

    fun trackClosed(positionInSeconds: Float) {
        videoBreakEvent(
            "closed",
            String.format(Locale.ROOT, "%.2f", positionInSeconds),
            ntvApplication
        )
    }

    /**
     * Sends exactly the same category, action and label format as trackClickNextPosition.
     */
    fun trackClickNextPositionRepeat(positionInSeconds: Float) {
        videoBreakEvent(
            "click next",
            String.format(Locale.ROOT, "%.2f", positionInSeconds),
            ntvApplication
        )
    }

    fun trackAutoNext() {
        videoBreakEvent("auto next", null, ntvApplication)
    }

    fun trackPlayContent() {
        videosEvent("play content", articleLinkUrl, ntvApplication)
        GA4Tracker.track(VideoContentStartedEvent(context.article))
    }

    fun trackFullscreenActivated() {
        videosEvent("activate fullscreen", articleLinkUrl, ntvApplication)
    }

    fun trackFullscreenDeactivated() {
        videosEvent("deactivate fullscreen", articleLinkUrl, ntvApplication)
    }

    /**
     * Supplies the section and article that the tracker reads each time it builds an event label.
     */
    interface VideoContext {
        val sectionName: String?
        val article: VideoArticle?
    }

    /**
     * The params map is built once at construction, so later changes to the article do not affect
     * an event that already exists.
     */
    private class VideoContentStartedEvent(article: VideoArticle?) : GA4Event {
        /**
         * A null article or missing GA4 data yields an empty map.
         */
        private val params: HashMap<String?, String?> = HashMap(buildArticleParams(article) ?: emptyMap())

        override fun getEventType(): String = "video_content_started"

        override fun getParams(): HashMap<String?, String?> = params

        companion object {
            private const val NOT_AVAILABLE_VALUE = "not_available"

            /**
             * Keys copied unchanged from the article's GA4 params, with a placeholder for any that
             * are missing.
             */
            private val CONTENT_PARAM_KEYS: Set<String> = setOf(
                "content_id",
                "content_headline",
                "content_editorial_unit",
                "content_agency",
                "content_author",
                "content_group",
                "content_web_path",
                "content_tags",
                "first_publication_date",
                "last_update_date"
            )

            // Media parameter name -> GA4 parameter whose value it carries
            private val PARAM_KEY_MAPPING: Map<String, String> = mapOf(
                "media_id" to "content_id",
                "media_headline" to "content_headline",
                "media_keywords" to "content_tags",
                "media_first_publication_date" to "first_publication_date",
                "media_last_publication_date" to "last_update_date",
                "media_editorial_unit" to "content_editorial_unit",
                "media_editorial_sources" to "content_agency"
            )

            /**
             * When data exists, the result always has 17 entries (10 content keys plus 7 media
             * keys, with no overlap); for example, params {content_id=123} give content_id=123,
             * media_id=123 and "not_available" for the other 15 keys.
             */
            private fun buildArticleParams(article: VideoArticle?): Map<String, String>? {
                if (article != null) {
                    val ga4Data = article.getGA4Data()
                    if (ga4Data != null) {
                        val contentParams = CONTENT_PARAM_KEYS.associateWith { key ->
                            ga4Data.params.getOrDefault(key, NOT_AVAILABLE_VALUE)
                        }
                        // Each media key takes the value of the content key it maps to, so those
                        // values appear twice under different names.
                        val mediaParams = PARAM_KEY_MAPPING.mapValues { (_, value) ->
                            ga4Data.params.getOrDefault(value, NOT_AVAILABLE_VALUE)
                        }
                        return contentParams + mediaParams
                    }
                }
                return null
            }
        }
    }

    /**
     * Every helper funnels into sendPixel and differs only in the fixed category string it
     * supplies.
     */
    companion object {
        private fun pictureInPictureEvent(
            action: String,
            label: String?,
            application: NtvApplication
        ) {
            sendPixel("Picture-In-Picture", action, label, application)
        }

        private fun adFreeEvent(action: String, label: String?, application: NtvApplication) {
            sendPixel("Werbefrei", action, label, application)
        }

        private fun videoBreakEvent(action: String, label: String?, application: NtvApplication) {
            sendPixel("VideoBreak", action, label, application)
        }

        private fun videosEvent(action: String, label: String?, application: NtvApplication) {
            sendPixel("videos", action, label, application)
        }

        private fun sendPixel(
            category: String,
            action: String?,
            label: String?,
            application: NtvApplication
        ) {
            PixelBroker.trackEvent(category, action, label, application)
        }
    }
}
