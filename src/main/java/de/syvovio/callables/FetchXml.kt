package de.syvovio.callables

import app.xml.base.DelegatingHandler
import app.xml.base.XmlParser
import network.HttpClient
import java.util.concurrent.Callable

/**
 * Fetches an XML document from the url and parses it with the handler; fetch and parse failures
 * reach the caller.
 */
class FetchXml<R>(private val handler: DelegatingHandler, private val url: String) : Callable<R?> {

    @Throws(Exception::class)
    override fun call(): R? = HttpClient.getInstance().openStream(url).use { XmlParser.parse2<R?>(it, handler) }
}
