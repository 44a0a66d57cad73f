/*
 * Fetches search results for one query and parses the XML response into a SearchResult. call()
 * URL-encodes the query, appends it with a fixed row limit to the base URL, reads the stream
 * through SearchResultHandler, and fills in the requested query when the parsed result carries
 * none.
 */
package app.search;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.SearchResult;
import de.eldelio.ntv.util.URLUTF8Encoder;

import java.io.InputStream;
import java.util.concurrent.Callable;

import app.xml.base.XmlParser;

import network.HttpClient;

import app.content2.ContentHandlerEnvironment;

import app.feed.SearchResultHandler;

import logging.Logger;

import app.util2.CommonUtils;

public class SearchResultFetchTask implements Callable<SearchResult> {

    private final String query;
    private final String baseUrl;

    private final NtvApplication mApplication;

    public SearchResultFetchTask(String query, String baseUrl, final NtvApplication application) {
        this.query = query;
        this.baseUrl = baseUrl;
        this.mApplication = application;
    }

    @Override
    public SearchResult call() throws Exception {
        String parametrizedQuery = URLUTF8Encoder.encode(query);
        // The parameters are appended with "&", so baseUrl must already contain a query string;
        // the request always asks for 100 rows.
        String fullUrl = baseUrl + "&q=" + parametrizedQuery + "&rows=100";
        Logger.debug("FetchSoccerTableTask", "Fetching url " + fullUrl);
        final InputStream inputStream = HttpClient.getInstance().openStream(fullUrl);
        // A missing stream is raised as an exception, whereas a null parse result is returned as
        // null.
        if (inputStream == null) {
            throw new Exception("no search result");
        }

        final SearchResultHandler pageHandler = new SearchResultHandler(new ContentHandlerEnvironment(mApplication));
        final SearchResult result = XmlParser.parse2(inputStream, pageHandler);


        if (result != null) {
            if (CommonUtils.isEmpty(result.getQuery())) {
                result.setQuery(query);
            }

            return result;
        }
        return null;
    }
}
