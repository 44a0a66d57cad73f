/*
 * Fetches the search results for one query as a Callable. It builds the request URL, issues a GET
 * through WebServiceCaller, parses the XML stream with SearchFeedHandler and stamps the parsed
 * result with the current time. A null stream throws an exception, while a null parse result is
 * returned as it is.
 */
package de.eldelio.ntv.main.search;

import de.eldelio.ntv.data.SearchResult;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.util.URLUTF8Encoder;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.SearchFeedHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.InputStream;
import java.util.concurrent.Callable;

public class FetchSearchResult implements Callable<SearchResult> {

    private final String searchTag;
    private final String baseUrl;

    public FetchSearchResult(String searchTag, String baseUrl) {
        this.searchTag = searchTag;
        this.baseUrl = baseUrl;
    }

    @Override
    public SearchResult call() throws Exception {
        String encodedTag = URLUTF8Encoder.encode(searchTag);

        String fullUrl;

        // The tag is encoded before it is joined in. baseUrl must already contain a query string,
        // because the parameters are appended with "&". The rows parameter asks for up to 100
        // results.
        fullUrl = baseUrl + "&q=" + encodedTag + "&rows=100";

        Log.d("FetchSoccerTableTask", "Fetching url " + fullUrl);
        InputStream in = WebServiceCaller.getInstance().doGet(fullUrl);
        if (in == null)
            throw new Exception("no search result");

        // Parse the XML
        SearchResult searchResults = Parser.parse(in, new SearchFeedHandler());

        if (searchResults != null) {
            searchResults.setTimestamp(System.currentTimeMillis());
            // When the feed carries no query, the tag that was searched for is filled in, so that
            // callers can still show it.
            if (StandardUtil.isEmpty(searchResults.getQuery()))
                searchResults.setQuery(searchTag);
        }

        return searchResults;
    }

}
