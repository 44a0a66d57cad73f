/*
 * Builds a SearchResult from a SAX stream that is a feed of type search. The feed element pushes a
 * new SearchResult onto the inherited object stack. Article elements directly inside a
 * searchresultlist element are parsed by an article child handler, and each ContentItem it returns
 * is appended to the result. The result is published only when the feed element is reported to
 * handleText.
 */
package app.feed;

import de.eldelio.ntv.data.SearchResult;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.ContentItem;

import app.aspect.NtvNamespaces;
import app.content.ArticleHandler;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.DelegatingHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for search response
 */
public class SearchResultHandler extends DelegatingHandler {

    boolean feedOpen = false;
    SearchResult searchResult = null;

    public SearchResultHandler(ContentHandlerEnvironment context) {
        super(context);
    }

    /**
     * V_1_0_specific
     */
    private SearchResult buildSearchResult(Attributes attributes) {
        SearchResult searchResult = null;
        MenuItemType menuType = null;
        // Scanning stops at the first namespaced type attribute that resolves to a menu type.
        for (int i = 0; menuType == null && i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i);
            if ("type".equals(localName) && NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i))) {
                String menuTypeName = attributes.getValue(attributes.getQName(i));
                if (menuTypeName.equals("startpage")) {
                    menuType = MenuItemType.START_PAGE;
                } else {
                    menuType = MenuItemType.getByName(menuTypeName);
                }
            }
        }
        // Feeds of any other type yield null, so handleStart keeps waiting for a search feed.
        if (menuType != null && MenuItemType.SEARCH.equals(menuType)) {
            searchResult = new SearchResult();
        }
        return searchResult;
    }

    @Override
    protected void handleResult(Object result) {
        if (result instanceof ContentItem) {
            ContentItem article = (ContentItem) result;
            // Items are appended in the order the child handler returns them.
            SearchResult sr = (SearchResult) objects.firstElement();
            sr.addSearchResultItem(article);
        }
    }

    @Override
    protected void handleText(String uri, String localName, String name, String text) {
        if (feedOpen && "feed".equals(localName) && !objects.isEmpty()) {
            // Until this runs, getResult returns null, even though items may already be collected.
            this.searchResult = (SearchResult) objects.firstElement();
        }
    }

    @Override
    protected boolean handleStart(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (!feedOpen) {
            if ("feed".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)) {
                SearchResult s = buildSearchResult(attributes);
                feedOpen = s != null;
                if (feedOpen) {
                    objects.push(s);
                }
            }
        } else if (ArticleHandler.isArticleElement(uri, localName) && "searchresultlist".equals(names.peek())) {
            setChild(ArticleHandler.create(context, uri, localName, name, attributes));
        }
        return true;
    }

    @Override
    public SearchResult getResult() {
        return searchResult;
    }
}
