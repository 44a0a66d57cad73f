/*
 * Collects a Services object from a services subtree. Each ntv "push" element is delegated to a
 * new PushHandler, and the PushConfiguration it produces is set on the current Services. A later
 * push configuration replaces an earlier one. All other elements and end tags are ignored.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.config.Services;
import de.eldelio.ntv.notification.PushConfiguration;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServicesHandler extends ElementHandler<Services> {

	/**
	 * Created up front, so getElement never returns null; resetData replaces the instance instead
	 * of clearing it.
	 */
	private Services services = new Services();
	
	public ServicesHandler(String nameSpaceURI, String localName, String qualifiedTag, Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(nameSpaceURI, localName, qualifiedTag, atts);
	}

	@Override public Services getElement() {
		return services;
	}

	@Override protected void resetData() {
		services = new Services();
	}

	@Override
	protected boolean handleStartElement(String nameSpaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (Constants.NAMESPACE_NTV_URI.equals(nameSpaceURI) && "push".equals(localName)) {
			registerElementHandler(new PushHandler(nameSpaceURI, localName, qName, atts, elementAccess));
		}
		// Every start element returns true, whether or not it was a push element.
		return true;
	}

	@Override protected void elementHandlerCompleted(Object contentObject) {
		if (contentObject instanceof PushConfiguration) {
			services.setPushConfiguration((PushConfiguration) contentObject);
		}
	}

	@Override
	protected void handleEndElement(String nameSpaceURI, String localName, String qualifiedTag, String data) throws SAXException {
	}
}
