/*
 * Parses a search feed into a SearchResult, accepting only a root feed element in the NTV
 * namespace whose type resolves to SEARCH. Article teasers are handed to an ArticleTeaserHandler
 * while searchresultlist is on top of elementStack. Each completed item is appended to the
 * SearchResult at the bottom of objectStack, which getResult exposes once the feed element closes.
 */
package de.eldelio.ntv.xmlparser.documents;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.SearchResult;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.elements.ArticleTeaserHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchFeedHandler extends ContentHandler<SearchResult> {

    /**
     * Set once a SEARCH feed was found; while false, every element except the root feed is
     * ignored.
     */
    boolean started = false;
    SearchResult element = null;

    @Override
    public SearchResult getResult() {
        return element;
    }

    @Override
    protected boolean handleStartElement(String namespaceURI, String name, String qName, Attributes atts) throws SAXException {
        if(false == started) {
            if("feed".equals(name) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
                SearchResult feed = buildFeedObject(atts);
                started = feed != null;
                if(started) {
                    objectStack.push(feed);
                }
            }
        } else {
            if (ArticleTeaserHandler.handlesElement(namespaceURI, name)) {
                /* hier gäbe es eine Fabrik zum instanziieren der relevanten Handler
                 * aktuell gibt es aber nur einen, der auch sofort passt
                 */
                if("searchresultlist".equals(elementStack.peek())) {
                    // Teasers are parsed only while the top of elementStack is searchresultlist;
                    // teasers anywhere else are skipped.
                    registerElementHandler(ArticleTeaserHandler.createHandler(namespaceURI, name, qName, atts, elementAccess));
                }
            }
        }
        return true;
    }

    protected void handleEndElement(String namespaceURI, String name, String qName, String content) throws SAXException {
        // getResult stays null until the root feed closes after a SEARCH feed was started.
        if(this.started) {
            if("feed".equals(name)) {
                if(false == this.objectStack.isEmpty()) {
                    element = (SearchResult)this.objectStack.firstElement();
                }
            }
        }
    }

    @Override
    protected void elementHandlerCompleted(Object content) {
        if(content instanceof SectionItem) {
            // Each completed teaser item is appended to the root SearchResult held at the bottom
            // of objectStack.
            SectionItem searchResultItem = (SectionItem) content;
            ((SearchResult)this.objectStack.firstElement()).addSearchResultItem(searchResultItem);
        }
    }

    /**
     * Returns a new SearchResult only when a type attribute in the NTV namespace resolves to
     * SEARCH; startpage maps to START_PAGE and is therefore rejected. The scan stops at the first
     * resolved type, and any other type yields null, which keeps the handler from starting.
     */
    private SearchResult buildFeedObject(Attributes atts) {
        SearchResult feed = null;
        MenuItemType type = null;
        for (int i = 0; type == null && i < atts.getLength(); i++) {
            String name = atts.getLocalName(i);
            if ("type".equals(name) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                final String val = atts.getValue(atts.getQName(i));
                if(val.equals("startpage")) {
                    type = MenuItemType.START_PAGE;
                } else {
                    type = MenuItemType.getByName(val);
                }
            }
        }
        if (type != null && MenuItemType.SEARCH.equals(type)) {
            feed = new SearchResult();
        }
        return feed;
    }

}
