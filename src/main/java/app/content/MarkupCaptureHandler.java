/*
 * Serialises an element and everything nested in it back into markup text. openTagStack holds one
 * Integer per open element: 0 while its start tag still lacks ">", and 1 once content has
 * followed. The ">" is written only when text or a child arrives, so an empty element can end as
 * "/>" or "></name>". For example, "<p>a<br/></p>" is rebuilt unchanged.
 */
package app.content;

import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Gibt verschachteltes Markup als Text wieder. 
 */
public class MarkupCaptureHandler extends RootHandler {
	private StringBuffer markup = new StringBuffer();
	private Stack openTagStack = new Stack();
	
	
	public MarkupCaptureHandler(ContentHandlerEnvironment ctx, String nsURI, String localName, String qName, Attributes attrs) throws SAXException  {
		super(ctx);
		dispatchStart(nsURI, localName, qName, attrs);
	}

	/**
	 * Attributes are written by local name, so prefixes are dropped, and values are escaped and
	 * double-quoted; null attributes add nothing.
	 */
	private void appendAttributes(Attributes attrs) {
		if (attrs == null) {
			return;
		}
		for (int i = 0; i < attrs.getLength(); i++) {
			markup.append(" ").
					append(attrs.getLocalName(i)).
					append("=\"");
			String value = attrs.getValue(i);
			appendEscaped(value.toCharArray(), 0, value.length());
			markup.append("\"");
		}
	}

	/**
	 * Escapes &, <, > and the double quote; every other character, apostrophes included, is copied
	 * unchanged.
	 */
	private void appendEscaped(char[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			char c = data[i];
			if (c == '&') {
				markup.append("&amp;");
			} else if (c == '<') {
				markup.append("&lt;");
			} else if (c == '>') {
				markup.append("&gt;");
			} else if (c == '"') {
				markup.append("&quot;");
			} else {
				markup.append(c);
			}
		}
	}

	private boolean isVoidElement(String localName) {
		boolean voidElement = false;
		if ("br".equals(localName) || "img".equals(localName) || "hr".equals(localName) || "input".equals(localName)) {
			voidElement = true;
		}
		return voidElement;
	}
	
	@Override
	public void characters(char[] data, int offset, int length) {
		// Non-empty text is escaped straight into the markup; only zero-length calls reach the
		// superclass.
		if (length != 0) {
			if (!openTagStack.isEmpty() && ((Integer)openTagStack.peek()).intValue() == 0) {
				// close tag before appending tag text
				openTagStack.pop();
				openTagStack.push(1);
				markup.append(">");
			}
			appendEscaped(data, offset, length); 
		} else {
			super.characters(data, offset, length);
		}
	}
	
	@Override
	protected void handleResult(Object result) {
		// ignore text from nested tags 
	}

	@Override
	protected void handleText(
			String nsURI, 
			String localName, 
			String qName, 
			String chars
			) { 
		int level = ((Integer)openTagStack.pop()).intValue();
		if (level == 0) { // start tag still open, no content written
			// Only br, img, hr and input end as "/>"; other empty elements get an explicit closing
			// tag.
			if (isVoidElement(localName)) {
				markup.append("/>");
			} else {
				markup.append("></").append(localName).append(">");
			}
		} else {
			markup.append("</").append(localName).append(">");
		}
	}

	@Override
	protected boolean handleStart(
			String nsURI, 
			String localName, 
			String qName, 
			Attributes attrs
			) { 
		// close previous tag before appending new tag
		if (openTagStack.size() > 0 && ((Integer)openTagStack.peek()).intValue() == 0) {
			openTagStack.pop();
			openTagStack.push(1);
			markup.append(">");
		}
		markup.append("<").append(localName);
		appendAttributes(attrs);
		// Pushed as 0 so the next text or child first writes the pending ">".
		openTagStack.push(0);
		return true; 
	}

	@Override
	protected void clearState() {
		markup.setLength(0);
		openTagStack.clear();
	}

	@Override
	public String buildResult() {
		return markup.toString();
	}
}
