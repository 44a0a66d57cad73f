package de.syvovio.callables

import app.content2.ContentHandlerEnvironment
import app.feed.FeedHandler
import app.xml.base.XmlParser
import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.content.Feed
import network.HttpClient
import java.util.concurrent.Callable

/**
 * Loads a feed document from its url and parses it. An empty url gives null; fetch and parse
 * failures reach the caller.
 */
open class FetchFeed(
    private val url: String?,
    @JvmField protected val rubric: Rubric?,
    @JvmField protected val config: ApplicationConfig,
    @JvmField protected val ntvApplication: NtvApplication
) : Callable<Feed?> {

    @Throws(Exception::class)
    override fun call(): Feed? {
        if (url.isNullOrEmpty()) {
            return null
        }
        // handed on to the special sections, like the banner format of the older feed loader
        val bannerFormat = config.config?.properties?.get("banner.format")
        return HttpClient.getInstance().openStream(url).use { stream ->
            XmlParser.parse2<Feed?>(stream, FeedHandler(ContentHandlerEnvironment(ntvApplication, config), bannerFormat))
        }?.also { it.setLinkUrl(url) }
    }
}
