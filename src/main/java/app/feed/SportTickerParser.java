/*
 * Finds the first element that TickerHandler accepts and hands it to a new child TickerHandler,
 * which parses the ticker. handleResult keeps the SportTicker that the child returns. Text outside
 * the ticker is ignored. reset clears the kept ticker so the same parser can read another
 * document.
 */
package app.feed;

import de.eldelio.ntv.data.content.SportTicker;

import app.content.TickerHandler;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.DelegatingHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a sport ticker document, whose first "sport" or "football" element is the ticker.
 */
public class SportTickerParser extends DelegatingHandler
{
	private SportTicker ticker = null;

	public SportTickerParser(ContentHandlerEnvironment context)
	{
		super(context);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The null check delegates only the first match; once a ticker has arrived, later matching
		// elements are skipped.
		if (ticker == null && TickerHandler.matches(uri, localName, attributes))
			setChild(new TickerHandler(context, uri, localName, qName, attributes));
		return true;
	}

	@Override
	protected void handleResult(Object result)
	{
		if (result instanceof SportTicker)
			ticker = (SportTicker) result;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
	}

	@Override
	public void reset()
	{
		super.reset();
		// Cleared after super.reset, so getResult gives null until a new ticker is parsed.
		ticker = null;
	}

	@Override
	public SportTicker getResult()
	{
		return ticker;
	}
}
