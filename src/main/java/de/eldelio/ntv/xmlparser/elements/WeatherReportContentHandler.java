/*
 * Reads an ntvweather document into a single WeatherReport. Character data collects in a buffer
 * that each end tag empties, so when headline, subheadline, teaser or text closes, the buffer
 * holds the characters since the previous end tag and becomes the matching report field.
 * startDocument must run before any element or character event, since it creates both the buffer
 * and the report.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.WeatherReport;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.ElementAccess;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WeatherReportContentHandler extends ContentHandler<WeatherReport> {

	/**
	 * Holds the characters since the last end tag; null until startDocument.
	 */
	private StringBuilder builder;

	public static String TAG_CONTENT = "content";
	
	public static String TAG_NAME = "ntvweather";
	
	public static String TAG_TEXT = "text";
	
	public static String TAG_TEXTSHORT = "teaser";
	
	public static String TAG_THEMA = "subheadline";
	
	public static String TAG_TITLE = "headline";
	
	WeatherReport weatherReport;
	
	public WeatherReportContentHandler(ElementAccess elementAccess) {
		super(elementAccess);
	}
	
	private boolean validStartingTag(String tagname) {
		return tagname != null && tagname.equals(TAG_NAME);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}	
	
	@Override
	protected boolean handleStartElement(String uri, String localName, String qName, Attributes attrs)
			throws SAXException {
		// Only the root is checked: when no element is open yet, any root other than ntvweather
		// aborts parsing.
		if (elementStack.isEmpty() && ! validStartingTag(localName)) {
			throw new SAXException("no start element found");
		}
		return true;
	}

	@Override
	protected void handleEndElement(String uri, String localName, String qName, String text) throws SAXException {
		// A value is stored only when the closing tag is the innermost open element on
		// elementStack.
		if (!elementStack.isEmpty() && localName.equals(elementStack.peek())) {
			String peek = elementStack.peek();
			// Text direkt unter content oder dem Wurzelelement wird nicht übernommen
			if (!peek.equals(TAG_CONTENT) && !peek.equals(TAG_NAME)) {
				if (peek.equals(TAG_THEMA)) {
					weatherReport.setReportTheme(builder.toString());
				} else if (peek.equals(TAG_TITLE)) {
					weatherReport.setReportTitel(builder.toString());
				} else if (peek.equals(TAG_TEXTSHORT)) {
					weatherReport.setReportTextShort(builder.toString());
				} else if (peek.equals(TAG_TEXT)) {
					weatherReport.setReportText(builder.toString());
				}
			}
		}
		// Cleared after every end tag, whether or not a field was set.
		builder.setLength(0);
	}

	@Override
	protected void elementHandlerCompleted(Object object) {}	

	@Override
	public WeatherReport getResult() {
		return weatherReport;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		weatherReport = new WeatherReport();			
	}
}
