/*
 * Fetches the arbitrage list for one StockInstrument using its arbitrage id, parsed with the same
 * StockFeedHandler as the index composition loaders.
 */
package de.eldelio.ntv.callables;

import android.net.Uri;

import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.StockFeedHandler;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Loads the arbitrage list from base/ARBITRAGE/<arbitrageId>. It returns null both when there is
 * no stream and on any exception, and exceptions are logged.
 */
public class FetchStockArbitrageStocks implements Callable<StockIndex> {

	/**
	 * Only its arbitrage id is read, once per call.
	 */
	private final StockInstrument stockIndex;
	private final String stockBaseUrl;

	public FetchStockArbitrageStocks(final StockInstrument stockIndex, final String stockBaseUrl) {
		super();
		this.stockIndex = stockIndex;
		this.stockBaseUrl = stockBaseUrl;
	}

	@Override
	public StockIndex call() throws Exception {
		final Uri stockUri = Uri.withAppendedPath(
				Uri.parse(stockBaseUrl),"ARBITRAGE/" + stockIndex.getArbitrageId());
		final String url = stockUri.toString();
		Log.d("FetchArbitrageStocks", "Fetching url " +url);

		try {
			final InputStream inputStream = WebServiceCaller.getInstance().doGet(url);

			if (inputStream != null) {
				final StockIndex currentStockIndex =
						Parser.parse(inputStream, new StockFeedHandler());
				// The parsed index is returned as is, even when it holds no instruments.
				return currentStockIndex;
			}
        } catch (Exception e) {
			// After logging, control falls through to the final null, so callers cannot tell a
			// failure from a missing stream.
			Log.d("FetchArbitrageStocks", "Failed to load url " + url + ": " + e);
        }
		return null;
	}
}
