/*
 * Loads the details of one stock instrument from the base URL with the instrument's detail link
 * appended, parsed directly with StockInstrumentHandler. It returns null when there is no stream
 * or on any exception, which is logged at debug level.
 */
package de.eldelio.ntv.callables;

import android.net.Uri;

import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.elements.StockInstrumentHandler;
import de.eldelio.robotarms.util.Tag;

import java.io.InputStream;
import java.util.concurrent.Callable;

public class FetchStockInstrument implements Callable<StockInstrument> {

	private static final String TAG = Tag.of(FetchStockInstrument.class);

	/**
	 * Built once in the constructor, so repeated calls request the same URL.
	 */
	private final String url;

	public FetchStockInstrument(final String stockBaseUrl, final StockInstrument stockIndex) {
		// Takes only the detail link from the passed instrument; the instrument itself is not
		// kept.
		this(stockBaseUrl, stockIndex.getDetailLink());
	}

	public FetchStockInstrument(final String stockBaseUrl, final String detailLink) {
		this.url = Uri.withAppendedPath(Uri.parse(stockBaseUrl), detailLink).toString();
	}

	@Override
	public StockInstrument call() throws Exception {
		Log.d(TAG, "Fetching url " +url);

		try {
			final InputStream inputStream = WebServiceCaller.getInstance().doGet(url);

			if (inputStream != null) {
				// The detail document parses straight into an instrument, unlike the by-id lookup,
				// which goes through a stock index.
				final StockInstrument instrument = Parser.parse(inputStream, new StockInstrumentHandler());
				return instrument;
			}
        } catch (Exception e) {
			Log.d(TAG, "Fetching url " +url + " failed: " + e);
		}
		return null;
	}
	
}
