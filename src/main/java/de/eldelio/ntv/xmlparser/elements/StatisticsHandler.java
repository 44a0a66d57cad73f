/*
 * Collects tracking pixels into a Statistics object, keyed by each pixel's name. The handler
 * starts at a "statistics" element, delegates each "pixel" element inside it to a single reused
 * PixelHandler, and stores every Pixel that handler completes. Elements are matched by local name
 * only, without checking the namespace.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.tracking.Pixel;
import de.eldelio.ntv.data.tracking.Statistics;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StatisticsHandler extends ElementHandler<Statistics> {

	private PixelHandler pixelHandler;
	private boolean started = false;
	/**
	 * The same instance is kept for the handler's lifetime; resetData clears it in place rather
	 * than creating a new one.
	 */
	private Statistics element = new Statistics();

	public StatisticsHandler(String nameSpaceURI, String localName, String qName, Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(nameSpaceURI, localName, qName, atts);
	}

	@Override
	public Statistics getElement() {
		return element;
	}

	@Override
	protected void resetData() {
		element.clear();
		started = false;
	}

	@Override
	protected boolean handleStartElement(String nameSpaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("statistics") && !started) {
			started = true;
		} else if (started && localName.equals("pixel")) {
			if (pixelHandler == null) {
				pixelHandler = new PixelHandler(nameSpaceURI, localName, qName, atts, elementAccess);
			} else {
				pixelHandler.reset(nameSpaceURI, localName, qName, atts);
			}
			registerElementHandler(pixelHandler);
		}
		return true;
	}

	@Override
	protected void handleEndElement(String nameSpaceURI, String localName, String qualifiedTag, String data) throws SAXException {
		// Ending the element resets started, so later pixels are ignored until another statistics
		// element opens.
		if (localName.equals("statistics")) {
			started = false;
		}
	}

	@Override
	protected void elementHandlerCompleted(Object contentObject) {
		if (contentObject instanceof Pixel) {
			Pixel pixel = (Pixel) contentObject;
			element.put(pixel.getName(), pixel);
		}
	}
}
