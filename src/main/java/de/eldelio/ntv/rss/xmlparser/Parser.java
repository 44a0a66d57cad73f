package de.eldelio.ntv.rss.xmlparser;

import de.eldelio.ntv.logging.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Parses a RSS-Feed by using a {@link ContentHandler}
 */
public class Parser {

    /**
     * Parse an RSS Feed
     *
     * @param input XML-Input-Stream
     * @param handler datahandler responsible for interpreting the input
     *
     * @return Parsed data
     */
    public static <T> T parse(InputStream input, ContentHandler<T> handler)
            throws IOException, SAXException {

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // the handlers match local names and the app's namespace URI
            factory.setNamespaceAware(true);
            // Must happen before newSAXParser. Features set later do not affect an already created
            // parser.
            disableExternalEntities(factory);
            SAXParser parser = factory.newSAXParser();
            parser.parse(input, handler);
        } catch (SAXException e) {
            Log.e("Parser", "Parser.parse: SAXException: " + e.toString());
            throw e;
        } catch (IOException e) {
            Log.e("Parser", "Parser.parse: IOException: " + e.toString());
            throw e;
        } catch (Exception e) {
            Log.e("Parser", "Parser.parseBanner: Exception: " + e.toString());
            throw new SAXException(e);
        }

        // Can be null. For example, FeedHandler returns null when no "feed" element was closed.
        return handler.getResult();
    }

    /**
     * Keeps the parser from loading external entities; features the parser does not know are skipped.
     */
    private static void disableExternalEntities(SAXParserFactory factory) {
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception ignored) {
            // feature not supported by this parser
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
            // feature not supported by this parser
        }
    }

}
