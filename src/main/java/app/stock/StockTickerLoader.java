/*
 * Fetches stock index XML from a URL, parses it with StockIndexHandler into a StockIndex, and
 * returns it wrapped in a StockTicker; it runs as a Callable without any update check.
 */
package app.stock;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.stock.StockIndex;

import java.io.InputStream;
import java.util.concurrent.Callable;

import app.feed.StockIndexHandler;
import app.xml.base.XmlParser;

import network.HttpClient;

/** Loads stockticker from xmlurl just a normal loader, no check on update state. */
public class StockTickerLoader implements Callable<StockTicker> {
	
	private final String indexUrl;
	private final NtvApplication application;

	public StockTickerLoader(String indexUrl, NtvApplication application) {
		this.application = application;
		this.indexUrl = indexUrl;
	}

	@Override
	public StockTicker call() throws Exception {
		if (indexUrl != null) {
			InputStream stockTickerInputStream = HttpClient.getInstance().openStream(indexUrl);
			if (stockTickerInputStream != null) {
				StockIndex stockIndex = (StockIndex) XmlParser.parse2(stockTickerInputStream,
				    new StockIndexHandler(application));
				return new StockTicker(stockIndex, null);
			}
		}
		// A null URL or a null stream ends in a checked Exception instead of a null result.
		throw new Exception("no Stockticker");
	}

}
