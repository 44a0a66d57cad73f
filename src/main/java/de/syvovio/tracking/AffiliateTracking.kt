/*
 * Reports clicks on registered external links as affiliate clicks, both to PixelBroker and as a
 * GA4 event. Registration and tracking share the singleton's knownLinks set, so a URL is tracked
 * only after registerURL or registerELement has added it. The GA4 event copies a fixed set of
 * content fields from the surrounding article's GA4 data and adds the clicked URL.
 */
package de.syvovio.tracking

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.data.content.ExternalContent
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Event
import de.eldelio.ntv.tracking.PixelBroker

import id.GA4Proxy

import java.util.HashMap
import java.util.HashSet

class AffiliateTracking private constructor() {
    private class AffiliateClickGA4EventData(url: String, contextArticle: Article): GA4Event {
        companion object {
            private val copyParams = setOf(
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

            /**
             * Only keys listed in copyParams are kept. Without article GA4 data the result holds
             * just destination_url. Because destination_url is added last with +, it wins over any
             * same-named key.
             */
            fun createParams(url: String, contextArticle: Article): Map<String, String> {
                return (contextArticle.getGA4Data()?.params?.let {
                    LinkedHashMap<String, String>().apply {
                        it.forEach { (key, value) ->
                            if (copyParams.contains(key)) {
                                put(key, value)
                            }
                        }
                    }
                } ?: emptyMap()) + mapOf("destination_url" to url)
            }
        }

        /**
         * Params are computed once, when the event is created.
         */
        private val params = HashMap<String, String>(createParams(url, contextArticle))

        override fun getEventType() = "affiliate_click"

        override fun getParams(): Map<String, String> = params
    }

    /**
     * Plain HashSet holding exact strings; lookups in trackIfIsAffiliateLink need the identical
     * URL text.
     */
    private val knownLinks: MutableSet<String> = HashSet()

    fun registerELement(element: ExternalContent) {
        registerURL(element.externalUrl)
    }

    fun registerURL(url: String?) {
        // Null and empty URLs are ignored, and registering a URL twice keeps one entry.
        url?.takeIf { it.isNotEmpty() }?.let {
            knownLinks.add(it)
        }
    }

    fun trackIfIsAffiliateLink(url: String, contextArticle: Article, ntvApplication: NtvApplication) {
        if (knownLinks.contains(url)) {
            PixelBroker.trackEvent("affiliate_click", "affiliate_widget", url, ntvApplication)
            GA4Proxy.sendEvent(AffiliateClickGA4EventData(url, contextArticle))
        }
    }

    companion object {
        @JvmStatic
        val instance: AffiliateTracking by lazy { AffiliateTracking() }
    }
}
