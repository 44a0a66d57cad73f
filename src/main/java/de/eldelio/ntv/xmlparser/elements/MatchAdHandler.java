/*
 * Builds a MatchAd from a match_ads element that has no namespace URI. The start tag pushes a new
 * MatchAd onto objectStack, and the mark, icon and section_1 to section_3 children fill it from
 * their attributes while that MatchAd is the first element of the stack. On the end tag the
 * MatchAd becomes the result returned by getElement. Attributes not listed are ignored, and any
 * other child tag is refused by returning false.
 */
package de.eldelio.ntv.xmlparser.elements;

import android.graphics.Color;

import de.eldelio.ntv.data.sport.ad.MatchAd;
import de.eldelio.ntv.data.sport.ad.MatchAdSection;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MatchAdHandler extends de.eldelio.ntv.xmlparser.ElementHandler<MatchAd> {
	
	/**
	 * Stays null until the closing match_ads tag is seen, and resetData clears it again so a
	 * reused handler does not return the previous ad.
	 */
	private MatchAd result = null;
	
	public MatchAdHandler(String uri, String localName, String qName, Attributes attributes, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(uri, localName, qName, attributes);
	}

	public MatchAd getElement() {
		return result;
	}

	@Override
	protected void resetData() {
		result = null;
	}
	
	/**
	 * Static so a parent handler can test a tag before creating this handler; the uri must be
	 * empty per StandardUtil.isEmpty, so a namespaced match_ads is not taken.
	 */
	public static boolean handlesElement(String uri, String localName) {
		return "match_ads".equals(localName) && StandardUtil.isEmpty(uri);
	}

	@Override
	protected boolean handleStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The child branches below run only while objectStack is non-empty and its first element
		// is a MatchAd, so the casts cannot fail; a mark or icon seen outside match_ads falls
		// through to return false.
		if (handlesElement(uri, localName)) {
			objectStack.push(new MatchAd());
			return true;
			
		} else if (!objectStack.isEmpty() && objectStack.firstElement() instanceof MatchAd) {
			if ("mark".equals(localName)) {
				// show goes through Boolean.parseBoolean, so any value other than a
				// case-insensitive true gives false.
				for (int i = 0; i < attributes.getLength(); i++) {
					if ("show".equals(attributes.getLocalName(i)))
						((MatchAd) objectStack.firstElement()).setShowAdMark(Boolean.parseBoolean(attributes.getValue(i)));
					else if ("label".equals(attributes.getLocalName(i)))
						((MatchAd) objectStack.firstElement()).setAdMark(attributes.getValue(i));
				}
				return true;
				
			} else if ("icon".equals(localName)) {
				for (int i = 0; i < attributes.getLength(); i++) {
					if ("show".equals(attributes.getLocalName(i)))
						((MatchAd) objectStack.firstElement()).setShowIcon(Boolean.parseBoolean(attributes.getValue(i)));
					else if ("iconURL".equals(attributes.getLocalName(i)))
						((MatchAd) objectStack.firstElement()).setIconUrl(attributes.getValue(i));
					else if ("targetURL".equals(attributes.getLocalName(i)))
						((MatchAd) objectStack.firstElement()).setIconClickUrl(attributes.getValue(i));
				}
				return true;
				
			} else if ("section_1".equals(localName) || "section_2".equals(localName) || "section_3".equals(localName)) {
				// Maps section_1, section_2 and section_3 to slots 0, 1 and 2; the last
				// alternative can only be section_3 because of the enclosing check.
				int sectionIndex = ("section_1".equals(localName)) ? 0 : 
					(("section_2".equals(localName)) ? 1 : 2);
				// The section is attached to the MatchAd before its attributes are read, so the
				// setters below act on the stored object.
				MatchAdSection section = new MatchAdSection();
				((MatchAd) objectStack.firstElement()).setAdSection(sectionIndex, section);
				
				for (int i = 0; i < attributes.getLength(); i++) {
					if ("border".equals(attributes.getLocalName(i)))
						section.setBorder(Boolean.parseBoolean(attributes.getValue(i)));
					else if ("color".equals(attributes.getLocalName(i))) {
						String color = attributes.getValue(i);
						if (StandardUtil.hasContent(color))
							try {
								// A color of six or more characters without a leading hash gets
								// one, e.g. ff0000 becomes #ff0000 for Color.parseColor; shorter
								// values pass unchanged.
								if (color.length() > 5 && color.charAt(0) != '#')
									color = "#" + color;
								section.setAccentColor(Color.parseColor(color));
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
					}
					else if ("label".equals(attributes.getLocalName(i)))
						section.setLabel(attributes.getValue(i));
					else if ("targetURL".equals(attributes.getLocalName(i)))
						section.setTargetUrl(attributes.getValue(i));
				}
				return true;
			}
		}
		 
		return false;
	}

	@Override
	protected void handleEndElement(String uri, String localName, String qName, String currentContent) throws SAXException {
		// Only the reference is copied into result; the MatchAd itself stays on objectStack.
		if ("match_ads".equals(localName) && !objectStack.isEmpty() && (objectStack.firstElement() instanceof MatchAd))
			this.result = (MatchAd) objectStack.firstElement();
	}

	@Override
	protected void elementHandlerCompleted(Object handledElement) {
		// no subelements
	}

}
