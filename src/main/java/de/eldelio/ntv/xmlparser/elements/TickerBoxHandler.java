/*
 * Turns a "ticker" element of the NTV 13 namespace into a SportsSection or BoxingSection and fills
 * it with the ticker content found below it. The opening tag's attributes build the section, which
 * is pushed onto objectStack and marks the handler as started. Nested ticker elements are then
 * passed to one of three child handlers, each created once and reset for reuse. Their results come
 * back through elementHandlerCompleted, where sport tickers are wrapped in ExternalContent tagged
 * with the widget id from the opening tag. When the matching end tag arrives, the section becomes
 * the element returned by getElement.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.boxing.BoxingTicker;
import de.eldelio.ntv.data.content.BoxingSection;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.Section.Type;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.content.SportsSection;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.ntv.xmlparser.documents.SportsTickerBoxHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TickerBoxHandler extends ElementHandler<SportsSection> {

	private SportsSection element = null;
	protected boolean started = false;
	/**
	 * Raw tag name of the opening element, used to find its end tag; without a qName the end tag
	 * is matched by namespace and local name instead.
	 */
	protected String qualifiedTag = null;
	private MotorSportsTickerBoxHandler formula1Handler;
	private BoxingTickerHandler boxingHandler;
	private SportsTickerBoxHandler sportsHandler;
	/**
	 * Set from the "id" attribute in buildSection and copied onto each ExternalContent built from
	 * a sport ticker; resetData clears it so the next ticker can set it again.
	 */
	private String widgetId = null;
	

	public TickerBoxHandler(String uri, String localName, String qName, Attributes attrs, ElementAccess elementAccess)
			throws SAXException {
		super(elementAccess);
		init(uri, localName, qName, attrs);
	}

	@Override
	public SportsSection getElement() {
		return element;
	}

	@Override
	protected void resetData() {
		element = null;
		started = false;
		widgetId = null;
	}

	public static boolean handlesElement(String uri, String localName) {
		return "ticker".equals(localName) && Constants.NAMESPACE_NTV_13_URI.equals(uri);
	}

	@Override
	protected boolean handleStartElement(String uri, String localName, String qName, Attributes attrs)
			throws SAXException {
		// Only the first matching ticker element starts the handler; if buildSection returns null,
		// started stays false and a later ticker element is tried again.
		if (!started && handlesElement(uri, localName)) {
			SportsSection section = buildSection(attrs);
			started = (section != null);
			if (started) {
				if (qName != null) {
					qualifiedTag = qName;
				}
				objectStack.push(section);
			}
		} else if (started) {
			// The three checks run in this order and the first match wins, so an element accepted
			// by several handlers goes to motor sports, then sports, then boxing.
			if (MotorSportsTickerBoxHandler.handlesElement(uri, localName, attrs)) {
				if (formula1Handler == null) {
					formula1Handler = new MotorSportsTickerBoxHandler(uri, localName, qName, attrs, elementAccess);
				} else {
					formula1Handler.reset(uri, localName, qName, attrs);
				}
				registerElementHandler(formula1Handler);
			}
			else if (SportsTickerBoxHandler.handlesElement(uri, localName, attrs)) {
				if (sportsHandler == null) {
					sportsHandler = new SportsTickerBoxHandler(uri, localName, qName, attrs, elementAccess);
				} else {
					sportsHandler.reset(uri, localName, qName, attrs);
				}
				registerElementHandler(sportsHandler);
			}
			else if (BoxingTickerHandler.handlesElement(uri, localName, attrs)) {
				if (boxingHandler == null) {
					boxingHandler = new BoxingTickerHandler(uri, localName, qName, attrs, elementAccess);
				} else {
					boxingHandler.reset(uri, localName, qName, attrs); 
				}
				registerElementHandler(boxingHandler);
			}
		}
		return true;
	}

	@Override
	protected void handleEndElement(String uri, String localName, String qName, String text) throws SAXException {
		if (started && !objectStack.isEmpty()) {
			// && binds tighter than ||, so this reads as (qualifiedTag set and equal to qName) or
			// (qualifiedTag unset and the element is a ticker).
			if (qualifiedTag != null && qualifiedTag.equals(qName) || qualifiedTag == null && handlesElement(uri, localName)) {
				element = getSection();
			}
		}
	}

	@Override
	protected void elementHandlerCompleted(Object object) {
		// Section items that are not ExternalContent are ignored.
		if (object instanceof SectionItem) {
			Section section = getSection();
			if (object instanceof ExternalContent) {
				section.addSectionItem((SectionItem) object);
			}
		}
		else if (object instanceof SportTicker) {
			SportsSection section = getSection();
			if (section instanceof SportsSection) {
				((SportsSection) section).setSport(((SportTicker) object).getSport());
			}
			// A boxing ticker is stored on the section only when buildSection created a
			// BoxingSection, which happens for the BOXING_TICKER type.
			if (section instanceof BoxingSection && object instanceof BoxingTicker) {
				((BoxingSection) section).setBoxingTicker((BoxingTicker) object);
			}
			ExternalContent externalContent = new ExternalContent();
			externalContent.setContent((SportTicker) object);
			externalContent.setWidgetId(widgetId);
			section.addSectionItem(externalContent);
		}
	}

	/**
	 * Oldest entry of objectStack, where handleStartElement pushed the section.
	 */
	private SportsSection getSection() {
		return (SportsSection) objectStack.firstElement();
	}

	protected SportsSection buildSection(Attributes attrs) {
		SportsSection section = null;
		String title = null;
		String url = null;
		Type type = null;
		boolean hasHeader = true;
		// The loop reads every attribute, so "id" or "headless" attributes are read wherever
		// they are listed.
		for (int i = 0; i < attrs.getLength(); i++) {
			String attrLN = attrs.getLocalName(i);
			// For name, url, id and type the first attribute in either NTV namespace wins, because
			// each branch requires its value to be still null; a later duplicate falls through the
			// chain without matching.
			if (title == null && "name".equals(attrLN)) {
				if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attrs.getURI(i))) {
					title = attrs.getValue(i);
				}
			} else if (url == null && "url".equals(attrLN)) {
				if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attrs.getURI(i))) {
					url = attrs.getValue(i);
				}
			} else if (widgetId == null && "id".equals(attrLN)) {
				if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attrs.getURI(i))) {
					widgetId = attrs.getValue(i);
				}
			} else if (type == null && "type".equals(attrLN)) {
				if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attrs.getURI(i))){ 
					type = Section.Type.getByAttribute(attrs.getValue(i));
				}
			} else if ("headless".equals(attrLN)) {
				if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i)) || Constants.NAMESPACE_NTV_13_URI.equals(attrs.getURI(i))){ 
					hasHeader = ! Boolean.parseBoolean(attrs.getValue(i));
				}
			}
		}
		// Types other than these five give no section.
		if (Type.BOXING_TEASER == type) {
			section = new SportsSection(Type.BOXING_TICKER);
		}
		else if (Type.BOXING_TICKER == type) {
			section = new BoxingSection();
		}
		else if (Type.SPORTS_TICKER == type ||
				Type.FOOTBALL_TICKER == type ||
				Type.FORMULA1_TICKER == type) {
			section = new SportsSection(type);
		}

		if (section != null) {
			section.setTitle(title);
			section.setUrl(url);
			section.setType(type);
			section.setShowHeader(hasHeader);
		}
		return section;
	}

}
