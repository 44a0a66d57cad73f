/*
 * Turns one NTV-namespace storyelement or adelement into a StoryElement, or a StoryAdElement for
 * adelement. The opening tag pushes the new element, carrying its ref-id, onto objectStack. Every
 * start element after that goes to a new HtmlHandler, and each String result a sub-handler reports
 * is appended to body. The closing tag copies body into the element and exposes it through
 * getElement. resetData clears all four fields so the handler can be reused.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.ads.StoryAdElement;
import de.eldelio.ntv.data.content.StoryElement;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StoryElementHandler extends ElementHandler<StoryElement> {

	/**
	 * True once a handled opening tag has been seen; from then on nested tags go to HtmlHandler.
	 */
	protected boolean started = false;
	
	/**
	 * Qualified name of the opening tag, compared with end tags so that a prefixed element is
	 * matched by its prefix.
	 */
	protected String qualifiedTag = null;

	protected StoryElement element = null;
	
	/**
	 * Collects the HTML text of nested elements between the opening and closing tags.
	 */
	protected StringBuffer body = new StringBuffer();

	public StoryElementHandler(final String namespaceURI, final String localName, final String qName, 
			final Attributes attributes, final ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceURI, localName, qName, attributes);
	}

	public static boolean handlesElement(final String namespaceURI, final String localName,
			final Attributes attributes) {
		// Both tag names must be in the NTV namespace; the same local name in any other namespace
		// is not handled.
		return ("storyelement".equals(localName) || "adelement".equals(localName)) && Constants.NAMESPACE_NTV_URI.equals(namespaceURI);
	}

	@Override
	public StoryElement getElement() {
		return element;
	}

	@Override
	protected void elementHandlerCompleted(Object element) {
		// Only String results are kept; any other completed sub-element is dropped.
		if (element instanceof String) {
			body.append((String)element);
		}
	}

	@Override
	protected void resetData() {
		started = false;
		qualifiedTag = null;
		element = null;
		body.setLength(0);
	}

	@Override
	protected boolean handleStartElement(final String namespaceURI, final String localName, final String qName, 
			final Attributes attributes) throws SAXException {
		// Until a handled tag appears, each start element pushes its own new element, but only a
		// handled tag sets started and records the qualified name.
		if (!started) {
			started = handlesElement(namespaceURI, localName, attributes);
			// we have to store the qualified name to cope with qualified name spaces
			if (started) {
				qualifiedTag = qName;
			}
			objectStack.push(createElement(localName, attributes));			
		} else {
			// we expect XHTML to be inside a StoryElement. 
			registerElementHandler(new HtmlHandler(namespaceURI, localName, qName, attributes, elementAccess));
		}
		return true;
	}

	@Override
	protected void handleEndElement(String namespaceURI, String localName, String qName, String elementValue)
			throws SAXException {
		// When a qualified name was recorded, the end tag must equal it exactly. Otherwise the
		// match falls back to the NTV namespace plus getHandledTagName.
		if (started && ((qualifiedTag != null && qualifiedTag.equals(qName)) || 
				(qualifiedTag == null && Constants.NAMESPACE_NTV_URI.equals(namespaceURI) && getHandledTagName().equals(localName)))) {
			// The bottom of the stack is the element pushed for the opening tag.
			element = ((StoryElement) objectStack.firstElement());
			element.setBody(body.toString());
			// Clearing the buffer keeps its text out of the next element if the handler is reused
			// without resetData.
			body.setLength(0);
		}
	}

	/**
	 * Takes the value of the first ref-id attribute in the NTV namespace and leaves the id null if
	 * there is none; the null check skips any later ref-id.
	 */
	private StoryElement createElement(String localName, Attributes attributes) {
		String id = null;
		for (int index = 0; index<attributes.getLength(); index++) {
			if (id == null) {
				String uri = attributes.getURI(index);
				String name = attributes.getLocalName(index);
				if ("ref-id".equals(name) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
					id = attributes.getValue(index);
				}
			}
		}
		
		StoryElement result = null;
		if ("adelement".equals(localName)) {
			result = new StoryAdElement();
		} else {
			result = new StoryElement();
		}
		result.setId(id);
		return result;
	}
	
	/**
	 * Tag name used only by the fallback end-tag match when no qualified name was recorded.
	 */
	public String getHandledTagName() {
		return "storyelement";
	}
}
