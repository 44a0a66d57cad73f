/*
 * Builds a Header from an ntv-namespace "header" element. The "headline" and "teaser" fields
 * become the title and description, and a nested image or thumbnail is parsed by a reused
 * ImageHandler and set as the header image. The qualified names of the header and field tags are
 * remembered on first match and compared on later elements. resetData does not clear those names,
 * so after a reset the same prefixes must be used.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.Header;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HeaderHandler extends ElementHandler<Header> {
	
	private boolean started = false;
	private String startTagQName = null;
	private String fieldTagQName = null;
	private Header result = null;
	private String currentFieldName = null;
	private ImageHandler imageHandler = null;
	
	public HeaderHandler(String namespaceURI, String localName,
			String qName, Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceURI, localName, qName, atts);
	}
	
	public static boolean handlesElement(String namespaceURI, String localName) {
		return "header".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI);
	}
	
	@Override
	public Header getElement() {
		return result;
	}

	@Override
	protected void resetData() {
		started = false;
		result = null;
		currentFieldName = null;
	}


	@Override
	protected boolean handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		boolean ok = true;
		if (!started) {
			// The first header is matched by namespace and local name, later ones by the
			// remembered qName.
			if ((startTagQName != null && startTagQName.equals(qName)) || startTagQName == null && handlesElement(namespaceURI, localName)) {
				started = true;
				startTagQName = qName;
				Header header = new Header();
				objectStack.push(header);
			}
		} else {
			if ((fieldTagQName != null && fieldTagQName.equals(qName)) || fieldTagQName == null && "field".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
				fieldTagQName = qName;
				// Remembers which field is open so the end tag knows whether its text is the
				// headline or the teaser.
				currentFieldName = getFieldName(atts);
			} else if (ImageHandler.handles(localName)) {
				if (imageHandler != null) {
					imageHandler.reset(namespaceURI, localName, qName, atts);
				} else {
					imageHandler = new ImageHandler(namespaceURI, localName, qName, atts, elementAccess);
				}
				registerElementHandler(imageHandler);
			} else {
				// Children that are neither fields nor images make this method return false.
				ok = false;
			}
		}
		return ok;
	}
	
	@Override
	protected void handleEndElement(String namespaceURI, String localName,
			String qName, String bodyText) throws SAXException {
		if (started && !objectStack.isEmpty()) {
			// The closing header tag publishes the Header that sits at the bottom of objectStack.
			if (startTagQName != null && startTagQName.equals(qName)) {
				result = (Header)objectStack.firstElement();
			} else if (currentFieldName != null && fieldTagQName != null && fieldTagQName.equals(qName)) {
				if ("headline".equals(currentFieldName)) {
					((Header)objectStack.firstElement()).setTitle(bodyText);
				} else if ("teaser".equals(currentFieldName)) {
					((Header)objectStack.firstElement()).setDescription(bodyText);
				}
				// Cleared so the end tag of a later field with the same qName sets nothing unless
				// a new name was read.
				currentFieldName = null;
			}
		}
	}
	
	@Override
	protected void elementHandlerCompleted(Object obj) {
		if (started) {
			if (obj instanceof Image) {
				((Header)objectStack.firstElement()).setImage((Image)obj);
			}
		}
	}
	
	/**
	 * Only a "name" attribute in the ntv namespace counts; its value is looked up by qualified
	 * name.
	 */
	protected String getFieldName(Attributes atts) {
		for (int i=0; i<atts.getLength(); i++) {
			if ("name".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
				return atts.getValue(atts.getQName(i));
			}
		}
		return null;
	}


}
