/*
 * Fetches a stock feed and turns it into a StockTicker, as a Callable whose result an executor
 * hands back through a Future. call() performs a GET on the URL, parses the returned stream with a
 * StockFeedHandler into a StockIndex, and wraps that index in a StockTicker.
 */
package de.eldelio.ntv.main.stock;

import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.StockFeedHandler;

import java.io.InputStream;
import java.util.concurrent.Callable;

public class FetchStockTicker implements Callable<StockTicker>
{
    private final String stockUrl;

    public FetchStockTicker(final String stockUrl)
    {
        this.stockUrl = stockUrl;
    }

    public StockTicker call() throws Exception
    {
        if (stockUrl != null)
        {
            InputStream stream = WebServiceCaller.getInstance().doGet(stockUrl);

            if (stream != null)
            {
                StockIndex index = Parser.parse(stream, new StockFeedHandler());
                return new StockTicker(index);
            }
        }
        // Reached when the URL is null or the GET yields no stream; both cases end in the same
        // exception.
        throw new Exception("no Stockticker");
    }
}
