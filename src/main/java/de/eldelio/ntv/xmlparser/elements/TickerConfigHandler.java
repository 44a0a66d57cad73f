/*
 * Collects sportticker configuration entries into a Tickers object. Each sportticker element in
 * the plain NTV namespace gets a fresh SporttickerConfigHandler, and each Tickers.Ticker it hands
 * back through elementHandlerCompleted is appended in document order. Other elements are ignored
 * but still reported as handled.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.config.Tickers;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TickerConfigHandler extends ElementHandler<Tickers> {

	private Tickers tickers = new Tickers();

	public TickerConfigHandler(String uri, String localName, String qName, Attributes attrs,
			ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(uri, localName, qName, attrs);
	}

	@Override
	public Tickers getElement() {
		return tickers;
	}

	@Override
	protected void resetData() {
		// A new instance keeps a Tickers returned earlier by getElement from receiving later
		// entries.
		tickers = new Tickers();
	}

	@Override
	protected boolean handleStartElement(String uri, String localName, String qName, Attributes attrs)
			throws SAXException {
		if (Constants.NAMESPACE_NTV_URI.equals(uri) && "sportticker".equals(localName)) {
			registerElementHandler(new SporttickerConfigHandler(uri, localName, qName, attrs, elementAccess));
		}
		return true;
	}

	@Override
	protected void handleEndElement(String uri, String localName, String qName, String text) throws SAXException {
	}

	@Override
	protected void elementHandlerCompleted(Object object) {
		if (object instanceof Tickers.Ticker) {
			tickers.addTicker((Tickers.Ticker) object);
		}
	}

}
