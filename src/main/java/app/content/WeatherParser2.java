/*
 * Collects an ntvweather document into a WeatherReport. startDocument creates a fresh report and
 * text buffer, characters accumulates raw text, and each element end copies the buffered text into
 * the matching report field before clearing the buffer. handleStart only checks that the outermost
 * element is the root element, and getResult returns the report.
 */
package app.content;

import app.xml.base.DelegatingHandler;
import app.content2.ContentHandlerEnvironment;
import de.eldelio.ntv.data.WeatherReport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WeatherParser2 extends DelegatingHandler{

	public static String ROOT_ELEMENT = "ntvweather";
	public static String CONTENT_ELEMENT = "content";
	public static String SUBHEADLINE_ELEMENT = "subheadline";
	public static String HEADLINE_ELEMENT = "headline";
	public static String TEASER_ELEMENT = "teaser";
	public static String TEXT_ELEMENT = "text";
	
	private boolean isRootElement(String name){
		return name != null && name.equals(ROOT_ELEMENT);
	}
	
	private StringBuilder textBuffer ;
	WeatherReport report;
	
	public WeatherParser2(ContentHandlerEnvironment context) {
		super(context);
	}

	/**
	 * Depends on startDocument having run first, because textBuffer is created there.
	 */
	public void characters(char[] ch, int start , int length){
	    super.characters(ch,start,length);
	    textBuffer.append(ch, start, length);
	}

	@Override
	protected void handleResult(Object object) {
		// do nothing
	}
	
	@Override
	protected void handleText(String rawNamespaceUri, String fieldName, String qName, String currentText) {
		// set the report fields from the subelements
		if (!names.isEmpty() && fieldName.equals(names.peek())) {
			// Text is copied only when the ending name equals the top of names; content, the root
			// element and unknown names leave the report unchanged.
			String close = (String) names.peek();
			if(!close.equals(CONTENT_ELEMENT) && !close.equals(ROOT_ELEMENT)) {
				if(close.equals(SUBHEADLINE_ELEMENT))
					report.setSubHeadline(textBuffer.toString());
				else if(close.equals(HEADLINE_ELEMENT))
					report.setHeadline(textBuffer.toString());
				else if(close.equals(TEASER_ELEMENT))
					report.setTeaser(textBuffer.toString());
				else if(close.equals(TEXT_ELEMENT))
					report.setText(textBuffer.toString());
			}
		}
		// Cleared after every element end, so each field receives only the text since the previous
		// end and not text from earlier siblings.
		textBuffer.setLength(0);
	}
	
	/**
	 * Diese Methode wird aufgerufen beim Parsen eines XML-Tags
	 */
	@Override
	protected boolean handleStart(String rawNamespaceUri, String localName, String qName, Attributes attributes) throws SAXException {
		// An empty names stack means this is the first element, which must be ntvweather or
		// parsing stops with an exception.
		if (names.isEmpty() && !isRootElement(localName)) {
			throw new SAXException("no start element found");
		}
		
		return true;
	}
	
	@Override
	public WeatherReport getResult(){
		return report;
	}
	
	@Override
	public void startDocument() {
		super.startDocument();
		textBuffer = new StringBuilder();
		report = new WeatherReport();
	}
}
