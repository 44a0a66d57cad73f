package de.syvovio.callables

import app.content2.ContentHandlerEnvironment
import app.feed.ArticleFeedParser
import app.xml.base.XmlParser
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.Article
import network.HttpClient
import java.util.concurrent.Callable

/**
 * Loads and parses one article; it is marked loaded, or null is returned when the document held
 * no article.
 */
class FetchArticleCallable(private val url: String, private val application: NtvApplication) : Callable<Article?> {

    @Throws(Exception::class)
    override fun call(): Article? = HttpClient.getInstance().openStream(url).use {
        XmlParser.parse2<Any?>(it, ArticleFeedParser(ContentHandlerEnvironment(application)))
    }.let { it as? Article }?.also { it.setLoaded(true) }
}
