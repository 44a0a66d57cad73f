/*
 * Looks up one instrument by id at the base URL plus "INSTRUMENT/<id>". It parses the response as
 * a stock index feed and returns the index's first instrument. It returns null when there is no
 * stream, the parsed index is null or empty, or any exception occurs, which is logged at debug
 * level.
 */
package de.eldelio.ntv.callables;

import android.net.Uri;

import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.StockFeedHandler;
import de.eldelio.robotarms.util.Tag;

import java.io.InputStream;
import java.util.concurrent.Callable;

public class FetchStockInstrumentById implements Callable<StockInstrument> {

	private static final String TAG = Tag.of(FetchStockInstrumentById.class);

	private final String instrumentId;
	private final String stockBaseUrl;

	public FetchStockInstrumentById(final String instrumentId, final String stockBaseUrl) {
		super();
		this.instrumentId = instrumentId;
		this.stockBaseUrl = stockBaseUrl;
	}

	@Override
	public StockInstrument call() throws Exception {

		// The URL is rebuilt on each call from the id and base URL.
		final Uri stockUri = Uri.withAppendedPath(
				Uri.parse(stockBaseUrl), "INSTRUMENT/" + this.instrumentId);
		String url = stockUri.toString();

		Log.d(TAG, "Fetching url " +url);

		try {
			final InputStream inputStream = WebServiceCaller.getInstance().doGet(url);

			if (inputStream != null) {
				final StockIndex response = Parser.parse(inputStream, new StockFeedHandler());
				// The emptiness check guards get(0). When several instruments come back, only the
				// first is returned.
				if (response != null && !response.isEmpty()) {
					final StockInstrument instrument = response.getInstruments().get(0);
					return instrument;
				}
			}
        } catch (Exception e) {
			Log.d(TAG, "Fetching url " +url + " failed: " + e);
		}
		return null;
	}

}
