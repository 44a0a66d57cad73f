/*
 * Parses an XML configuration stream by handing it to XmlParser with a ConfigParser2 handler and
 * casting the result to Config. The NtvApplication overload only wraps the application in a
 * ContentHandlerEnvironment first.
 */
package de.syvovio.parser.config.xml

import app.content2.ContentHandlerEnvironment
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.config.Config
import app.feed.ConfigParser2
import org.xml.sax.SAXException
import app.xml.base.XmlParser
import java.io.IOException
import java.io.InputStream

@Throws(IOException::class, SAXException::class)
fun InputStream.readConfig(ntvApplication: NtvApplication): Config = readConfig(ContentHandlerEnvironment(ntvApplication))

@Throws(IOException::class, SAXException::class)
fun InputStream.readConfig(contentHandlerEnvironment: ContentHandlerEnvironment): Config {
    // The cast throws if the parser's result is not a Config.
    return XmlParser.parse2(this, ConfigParser2(contentHandlerEnvironment)) as Config
}
