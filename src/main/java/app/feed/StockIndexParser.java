/*
 * Builds a StockIndex flagged as an index list from the first root element it sees. Each
 * "instrument" element after that is handed to a single StockInstrumentHandler, and every
 * StockInstrument the handler returns is appended to the index. The index is published as the
 * result only when handleText is called with a root element's name. A document whose root never
 * reaches handleText therefore yields null, even if instruments were parsed.
 */
package app.feed;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.data.stock.StockInstrument;

import app.content.StockInstrumentHandler;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.DelegatingHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a stock list document: an indexComposition, instrumentComposition, shareComposition or
 * arbitrageComposition root with one "instrument" element per instrument, into a StockIndex.
 */
public class StockIndexParser extends DelegatingHandler
{
	private StockIndex stockIndex = null;
	private StockIndex result = null;
	/**
	 * Created on the first instrument and restarted for each later one; reset leaves it in place,
	 * so a reused parser keeps restarting the same handler.
	 */
	private StockInstrumentHandler instrumentHandler = null;

	public StockIndexParser(NtvApplication application)
	{
		super(new ContentHandlerEnvironment(application));
	}

	private static boolean isRoot(String localName)
	{
		return "indexComposition".equals(localName) || "instrumentComposition".equals(localName)
				|| "shareComposition".equals(localName) || "arbitrageComposition".equals(localName);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Until a root is found, every element is ignored, including instruments. Once the index
		// exists, root names are not matched again.
		if (stockIndex == null)
		{
			if (isRoot(localName))
			{
				stockIndex = new StockIndex();
				stockIndex.setIndexList(true);
			}
		}
		else if (StockInstrumentHandler.instrumentTag.equals(localName))
		{
			if (instrumentHandler == null)
				instrumentHandler = new StockInstrumentHandler(context, uri, localName, qName, attributes);
			else
				instrumentHandler.restart(uri, localName, qName, attributes);
			setChild(instrumentHandler);
		}
		return true;
	}

	@Override
	protected void handleResult(Object child)
	{
		// Safe without a null check only because child handlers are set after stockIndex exists.
		if (child instanceof StockInstrument)
			stockIndex.addInstrument((StockInstrument) child);
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		// Needs both a built index and a root name.
		if (stockIndex != null && isRoot(localName))
			result = stockIndex;
	}

	@Override
	public void reset()
	{
		super.reset();
		// instrumentHandler is kept.
		stockIndex = null;
		result = null;
	}

	@Override
	public StockIndex getResult()
	{
		return result;
	}
}
