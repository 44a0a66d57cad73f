/*
 * Loads the stock ticker feed. call() fetches each rubric URL through internalFetchStockIndices,
 * which requests the XML, parses it into a StockIndex and lets composeStocks wrap it in a titled
 * Section. Indications, currencies and resources are fetched only when their URL has content,
 * while main stocks are always fetched. A failed fetch does not abort the feed: buildErrorStocks
 * returns a placeholder section and records the exception in the shared error field. A final
 * charts section is built from the main-stock instruments.
 */
package de.eldelio.ntv.callables;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.exception.LoadingError;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.StockFeedHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class FetchStockList implements Callable<Feed>
{
	/**
	 * Created on the first failed section and reused afterwards, so one LoadingError collects the
	 * failures of every section fetched by this instance.
	 */
	private LoadingError error = null;
	private final StockRubric rubric;

	public FetchStockList(final StockRubric rubric) {
		this.rubric = rubric;
	}

	/**
	 * Lädt die Indices.
	 * {@inheritDoc}
	 */
	@Override
	public Feed call() throws Exception
	{
		Feed feed = new Feed(MenuItemType.STOCK_TICKER);

		if( StandardUtil.hasContent(rubric.getIndicationsUrl())) {
			feed.addSection(internalFetchStockIndices(rubric.getIndicationsUrl(), "Indications"));
		}

		// Main stocks are fetched even with an empty URL because the charts section below is
		// derived from their instruments; after a failure they hold one blank instrument.
		Section mainStocks = internalFetchStockIndices(rubric.getMainStocksUrl(), "MainStock");
		feed.addSection(mainStocks);
		if( StandardUtil.hasContent(rubric.getCurrenciesUrl())) {
			feed.addSection(internalFetchStockIndices(rubric.getCurrenciesUrl(), "Currencies"));
		}
		if( StandardUtil.hasContent(rubric.getResourcesUrl()) ) {
			feed.addSection(internalFetchStockIndices(rubric.getResourcesUrl(), "Resource"));
		}

		// Section Charts
		Section charts = new Section();
		charts.setTitle(NtvApplication.getCurrentApplication().getString(R.string.stock_title_charts));

		// Stock-Objekt clonen
		StockIndex stockIndex = new StockIndex(mainStocks.getStocks().getStocks());

		// Instrument 148429 aus der Chart-Liste entfernen
		List<StockInstrument> si = stockIndex.getInstruments();
		StockInstrument ntv = null;
		// The loop scans the whole list and keeps the last match. The removal happens after the
		// loop so the list is not modified while it is being iterated, which would throw
		// ConcurrentModificationException.
		for (StockInstrument stockInstrument : si) {
			if("148429".equals(stockInstrument.getInstrumentId())) {
				ntv = stockInstrument;
			}
		}
		if(ntv != null) {
			si.remove(ntv);
		}

		charts.setStocks(new StockTicker(stockIndex));
		feed.addSection(charts);

		return feed;
	}

	/**
	 * The stock argument is one of the four keys that composeStocks maps to a section title. Any
	 * exception from the request, the parsing or the composition is caught and turned into an
	 * error section instead of failing the whole feed.
	 */
	private Section internalFetchStockIndices( final String url, final String stock ) throws Exception
	{
		Section section = new Section();

		Log.d("FetchStockListTask", "Fetching Stock url " + url );
		try
		{
			InputStream stream = WebServiceCaller.getInstance().doGet(url);
			StockIndex data = Parser.parse(stream, new StockFeedHandler());
			composeStocks(stock, section, data);
		}
		catch( Exception exception ) {
			return buildErrorStocks(stock, section, exception);
		}

		return section;
	}

	private void composeStocks(String stock, Section section, StockIndex data) {
		section.setStocks(new StockTicker(data));
		if( "MainStock".equals(stock)) {
			section.setTitle(NtvApplication.getCurrentApplication().getString(R.string.stock_title_main_stocks));
		}
		else if( "Currencies".equals(stock)) {
			section.setTitle(NtvApplication.getCurrentApplication().getString(R.string.stock_title_currencies));
		}
		else if( "Resource".equals(stock)) {
			section.setTitle(NtvApplication.getCurrentApplication().getString(R.string.stock_title_ressources));
		}
		else if( "Indications".equals(stock)) {
			section.setTitle(NtvApplication.getCurrentApplication().getString(R.string.stock_title_indications));
		}
	}

	private Section buildErrorStocks(String stock, Section section, Exception exception) {
		// A single empty instrument keeps the section displayable under its normal title instead
		// of leaving it without stocks.
		StockIndex stockIndex = new StockIndex();
		stockIndex.addInstrument(new StockInstrument());
		composeStocks(stock, section, stockIndex);

		// Fehler je Section-Titel im LoadingError sammeln
		if (error == null) {
			error = new LoadingError();
		}
		// Errors are keyed by the hash of the section title, so a second failure with the same
		// title replaces the earlier exception.
		HashMap<Integer, Exception> errorMap = error.getErrorMap();
		errorMap.put(Integer.valueOf(section.getTitle().hashCode()), exception);
		error.setErrorMap(errorMap);
		return section;
	}
}
