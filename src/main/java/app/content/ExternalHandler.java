/*
 * Reads an external content article and can embed a sport ticker in it. A sport or football
 * element inside the article is parsed by a child TickerHandler. The SportTicker that handler
 * returns is set on the ExternalContent at the bottom of the object stack. Everything else follows
 * the inherited article handling.
 */
package app.content;

import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.SportTicker;

import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Article handler for external content, whose "sport" or "football" child becomes its embedded
 * sport ticker.
 */
public class ExternalHandler extends ArticleHandler
{
	private TickerHandler tickerHandler = null;

	public ExternalHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context, uri, localName, qName, attributes);
	}

	/**
	 * An article element of content type external.
	 */
	public static boolean matches(String uri, String localName, Attributes attributes)
	{
		return isArticleElement(uri, localName) && getContentType(attributes) == ContentTypeEnum.EXTERNAL;
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (inArticle && TickerHandler.matches(uri, localName, attributes))
		{
			// One TickerHandler is created on first use and restarted for every later ticker, so a
			// single instance serves them all.
			if (tickerHandler == null)
				tickerHandler = new TickerHandler(context, uri, localName, qName, attributes);
			else
				tickerHandler.restart(uri, localName, qName, attributes);
			setChild(tickerHandler);
			return true;
		}
		return super.handleStart(uri, localName, qName, attributes);
	}

	@Override
	protected void handleResult(Object child)
	{
		// When the first object is not ExternalContent, or the child is not a SportTicker, the
		// child goes to the inherited result handling instead.
		if (child instanceof SportTicker && objects.firstElement() instanceof ExternalContent)
			((ExternalContent) objects.firstElement()).setSportTicker((SportTicker) child);
		else
			super.handleResult(child);
	}
}
