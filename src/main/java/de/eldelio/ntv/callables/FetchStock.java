/*
 * Loads the composition of one stock index and wraps it in a section titled with the instrument's
 * name. The URL is the base plus "INDEX/COMPOSITION/<instrumentId>/1-100", with "?" and the
 * instrument's URL parameters added only when those are non-empty. No stream yields null. Any
 * exception yields a placeholder section holding an index with one empty instrument, and the
 * exception is recorded in error.
 */
package de.eldelio.ntv.callables;

import android.net.Uri;

import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.exception.LoadingError;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.StockFeedHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class FetchStock implements Callable<Section> {
      
	private final StockInstrument stockIndex;
	private final String stockBaseUrl;
	/**
	 * Created on first failure and keyed by the hash of the section title.
	 */
	private LoadingError error = null;
	
	public FetchStock(final StockInstrument stockIndex, final String stockBaseUrl) {
		super();
		this.stockIndex = stockIndex;
		this.stockBaseUrl = stockBaseUrl;
	}

	@Override
	public Section call() throws Exception {
		final Uri stockUri = Uri.withAppendedPath(
				Uri.parse(stockBaseUrl), "INDEX/COMPOSITION/" +
						this.stockIndex.getInstrumentId() + "/1-100");
		String url = stockUri.toString();
		final String urlParameters = StandardUtil.noNull( stockIndex.getUrlParameters() );
		if (urlParameters.length() > 0) {
			url = url + "?" + urlParameters;
		}
		
		Log.d("FetchStockTask", "Fetching url " +url);

		// One section object is filled on both the success and the error path.
		final Section stock = new Section();

		try {
			final InputStream inputStream = WebServiceCaller.getInstance().doGet(url);
            
			if (inputStream != null) {
				final StockIndex currentStockIndex =
						Parser.parse(inputStream, new StockFeedHandler());
				return composeStock(this.stockIndex, stock, currentStockIndex);
			} else {
				return null;
			}
        } catch (Exception e) {
        	// Exceptions never leave call(): callers get a section titled with the instrument name
        	// even when loading or parsing failed.
        	return buildErrorStock(this.stockIndex, stock, e);
        }
	}

	/**
	 * Composes first so the title is set before its hash code is used as the error key.
	 */
	private Section buildErrorStock(final StockInstrument stockInstrument, final Section stock, final Exception e) {
		final StockIndex errorStockIndex = new StockIndex();
		errorStockIndex.addInstrument(new StockInstrument());
		composeStock(stockInstrument, stock, errorStockIndex);
		if (error == null) {
			error = new LoadingError();
		}
		HashMap<Integer, Exception> currentErrorHashMap = error.getErrorMap();
		currentErrorHashMap.put(stock.getTitle().hashCode(), e);
		error.setErrorMap(currentErrorHashMap);
		return stock;
	}

	private Section composeStock(final StockInstrument stockInstrument, final Section stock, final StockIndex currentStockIndex) {
		stock.setTitle(stockInstrument.getName());
		stock.setStocks(new StockTicker(currentStockIndex));

		return stock;
	}
}
