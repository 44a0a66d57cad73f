package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Re-serialises the elements it sees into an HTML string. The marker stack holds one entry per
 * open element: 0 means the start tag still lacks its '>', 1 means '>' has been written.
 */
public class HtmlHandler extends ElementHandler<String> {
	
	private StringBuffer bodyText = new StringBuffer();
	private Stack<Integer> bodyElemContentMarkerStack = new Stack<Integer>();
	
	public HtmlHandler(String namespaceURI, String localName, String qName,
			Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceURI, localName, qName, atts);
	}

	@Override
	public String getElement() {
		return bodyText.toString();
	}

	@Override
	protected void resetData() {
		bodyText.setLength(0);
		bodyElemContentMarkerStack.clear();
	}

	@Override
	protected boolean handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// TODO support prefixes
		// support for inline-elements of the body tag
		if (bodyElemContentMarkerStack.size() > 0 && bodyElemContentMarkerStack.peek() == 0) { // there are elements on the stack, append closing '>'
			// A child element means the parent has content, so the parent's pending '>' is written
			// first.
			bodyElemContentMarkerStack.pop();
			bodyElemContentMarkerStack.push(1);
			bodyText.append(">");
		}
		// Only the local name is written, so namespace prefixes are dropped.
		bodyText.append("<");
		bodyText.append(localName);
		handleBodyTextInnerElementAttributes(atts);
		bodyElemContentMarkerStack.push(0);
		return true;
	}
	
	/**
	 * Non-empty text closes a pending start tag and is appended escaped. Zero-length runs go to
	 * the base class instead.
	 */
	public void characters(char ch[], int start, int length) throws SAXException {
		if (length != 0) {
			if (!bodyElemContentMarkerStack.isEmpty() && bodyElemContentMarkerStack.peek() == 0) { // there are elements on the stack, append closing '>'
				bodyElemContentMarkerStack.pop();
				bodyElemContentMarkerStack.push(1);
				bodyText.append(">");
			}
			bodyText.append(escaped(new String(ch, start, length)));
		} else {
			super.characters(ch, start, length);
		}
	}

	@Override
	protected void handleEndElement(String namespaceURI, String localName,
			String qName, String tmpStr) throws SAXException {
		// support for inline-elements of the body tag
		if (bodyElemContentMarkerStack.pop() == 0) { // no content of the element? means that the element was not closed at all
			// An element with no text or children is written self-closed if void, e.g. "<br/>".
			// Otherwise it gets an explicit end tag, e.g. "<p></p>".
			if (isHtmlEmptyElement(localName)) { 
				bodyText.append("/>");
			} else {
				bodyText.append("></").append(localName).append(">");
			}
		} else {
			bodyText.append("</").append(localName).append(">");
		}
	}
	
	/*
	 * Elements here MUST either no have end tag, or they MUST be defined as empty in HTML
	 */
	private boolean isHtmlEmptyElement(String elemName) {
		return "br".equals(elemName) || "img".equals(elemName) || "hr".equals(elemName) || "input".equals(elemName);
	} 
	
	private void handleBodyTextInnerElementAttributes(Attributes atts) {
		if (atts != null) {
			/*
			 * append all found attributes to the pool.
			 */
			for(int i=0;i<atts.getLength();i++) {
				// Attributes are written by local name, so their prefixes are dropped too.
				String qName = atts.getLocalName(i);
				String value = atts.getValue(i);
				bodyText.append(" ").append(qName).append("=\"").append(escaped(value)).append("\"");
			}
		}
	}

	private static String escaped(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	protected void elementHandlerCompleted(Object obj) {
	}

}
