/*
 * Runs a stock search: the trimmed search text and the category id are put into a fixed path below
 * the base URL, and the response is requested and parsed with StockFeedHandler into a StockIndex.
 */
package de.eldelio.ntv.callables;

import android.net.Uri;

import de.eldelio.ntv.data.stock.Category;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.StockFeedHandler;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * <p>
 * The Class FetchStockSearchResult.
 */
public class FetchStockSearchResult implements Callable<StockIndex>
{
	private final String search;
	private final Category stockSearchCategory;
	private final String stockBaseUrl;

	public FetchStockSearchResult(final String aSearch, final Category aStockSearchCategory, final String aStockBaseUrl) {
		search = aSearch;
		stockSearchCategory = aStockSearchCategory;
		stockBaseUrl = aStockBaseUrl;
	}

	@Override
	public StockIndex call() throws Exception {
		// The trimmed text is form-encoded, with a space written as '%20'. withAppendedPath inserts it
		// unencoded as a path segment. Example: " dax " becomes
		// ".../INSTRUMENT/POOL/FULL/dax/<category id>/1-25".
		String realSearch = URLEncoder.encode(search.trim(), "UTF-8" ).replace("+", "%20");
		String url = Uri.withAppendedPath(Uri.parse(stockBaseUrl),
						"INSTRUMENT/POOL/FULL/" + realSearch + "/" + stockSearchCategory.getId() + "/1-25").toString();
		Log.d("FetchStockSearchResult","Fetching url " + url);
		// Stays null when the request returns no stream or when anything fails. The empty catch
		// swallows every exception, so callers must treat null as no result rather than expect an
		// exception.
		StockIndex result = null;
		try
		{
			InputStream stream = WebServiceCaller.getInstance().doGet(url);
			if( stream != null ) {
				result = Parser.parse(stream, new StockFeedHandler());
			}
		}
		catch (Exception e) {}

		return result;
	}
}
