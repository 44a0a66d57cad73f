/*
 * Builds a Feed from a document, ignoring elements until a feed element starts. Each later entry
 * element is handed to one reused TeaserHandler, and each TeaserInfo it completes is added to the
 * Feed at the bottom of objectStack. The result is set only when the feed element closes, so a
 * feed that never closes leaves getResult returning null.
 */
package de.eldelio.ntv.rss.xmlparser.documents;

import de.eldelio.ntv.rss.data.Feed;
import de.eldelio.ntv.rss.data.TeaserInfo;
import de.eldelio.ntv.rss.xmlparser.ContentHandler;
import de.eldelio.ntv.rss.xmlparser.RssDate;
import de.eldelio.ntv.rss.xmlparser.elements.TeaserHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FeedHandler extends ContentHandler<Feed> {

    boolean started = false;
    Feed element = null;

    private TeaserHandler teaserHandler = null;

    @Override
    public Feed getResult() {
        return element;
    }

    @Override
    protected void handleStartElement(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {
        if (!started) {
            if ("feed".equals(name)) {
                Feed feedObject = buildFeedObject(atts);
                started = feedObject != null;
                if (started) {
                    objectStack.push(feedObject);
                }
            }
        } else if ("entry".equals(name)) {
            if (teaserHandler == null) {
                teaserHandler = new TeaserHandler(namespaceURI, name, qName, atts);
            } else {
                teaserHandler.reset(namespaceURI, name, qName, atts);
            }
            // After this, every event up to the matching entry end goes to the TeaserHandler, so
            // updated elements inside entries never reach this handler.
            registerElementHandler(teaserHandler);
        }

    }

    @Override
    protected void handleEndElement(final String namespaceURI, final String localName, final String qName, String elementValue) throws SAXException {
        if (!started) {
            return;
        }
        // An updated element outside the entries sets the feed timestamp; a date that cannot be
        // parsed stores null.
        if ("feed".equals(localName) && !objectStack.isEmpty()) {
            element = (Feed) objectStack.firstElement();
        } else if ("updated".equals(localName)) {
            ((Feed) objectStack.firstElement()).setTimeStamp(RssDate.parseRssDate(elementValue));
        }
    }

    @Override
    protected void elementHandlerCompleted(Object element) {
        if (element instanceof TeaserInfo) {
            TeaserInfo homeTeaser = (TeaserInfo) element;
            ((Feed) objectStack.firstElement()).addEntry(homeTeaser);
        }
    }

    private Feed buildFeedObject(Attributes atts) {
        return new Feed();
    }

}
