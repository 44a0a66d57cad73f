/*
 * Builds a MotorSportsTicker from a Formula 1 sport or formel1 element and the elements nested in
 * it. The start tag creates the ticker and sets started. After that, race attributes, driver
 * results, info texts, links and messages are read, using elementStack to check each element's
 * parent. Links and messages are pushed on objectStack at their start and completed with their
 * text content at the end tag. No child handlers are registered.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.data.content.MotorSportsTicker;
import de.eldelio.ntv.data.sport.Link;
import de.eldelio.ntv.data.sport.Message;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MotorSportsTickerBoxHandler extends ElementHandler<MotorSportsTicker> {

	
	private MotorSportsTicker sportsTicker = null;
	private boolean started = false;
	
	public MotorSportsTickerBoxHandler(String defaultNSUri, String localName, String qName, 
			Attributes attributes, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		this.init(defaultNSUri, localName, qName, attributes);
	}
	
	public static boolean handlesElement(String defaultNSUri, String localName, Attributes attributes) {
        // The namespace is not checked. A sport element qualifies only when its type attribute
        // equals the type name of Sports.FORMULA1, while formel1 qualifies by name alone.
        return	("sport".equals(localName) && Sports.FORMULA1.getTypeName().equals(attributes.getValue("type")))
                ||
                "formel1".equals(localName);
	}

	@Override
	protected boolean handleStartElement(String defaultNSUri, 
			String localName, String qName, Attributes attributes) throws SAXException {
		if(handlesElement(defaultNSUri, localName, attributes)) {
			this.sportsTicker = new MotorSportsTicker();
			if ("formel1".equals(localName)) {
			    sportsTicker.setSport(Sports.FORMULA1);
			}
			else {
			    sportsTicker.setSport(attributes.getValue("type"));
			}
			started = true;
			return true;
		}
		else if(started) {
			// <drivers count="..." name="..." team="..." time="..."/> innerhalb von <result>
			if(localName.equals("drivers") && (elementStack.size() > 0) && elementStack.peek().equals("result")) {
				// Numeric attributes are parsed with 0 passed as the fallback; drivers are added
				// in document order, and this branch then returns false.
				int rank = StandardUtil.parseInt(attributes.getValue("count"), 0);
				String driver = attributes.getValue("name");
				String team = attributes.getValue("team");
				String time = attributes.getValue("time");
				int pitStops = StandardUtil.parseInt(attributes.getValue("stops"), 0);
				int rounds = StandardUtil.parseInt(attributes.getValue("rounds"), 0);
				String country_name = attributes.getValue("country_name");
				String country_code = attributes.getValue("country_code");
				
				this.sportsTicker.addRank(
						new MotorSportsTicker.DriverInfo(rank, driver, team, time, pitStops, rounds, country_name, country_code));
			}
			// <race name="..." status_info="..." live="true" url="...">
			// <race name="..." status_info="beendet">
			else if(localName.equals("race")) {
				String url = attributes.getValue("url");
				// A ticker URL is taken only if it is longer than three characters, so values such
				// as "-" or "n/a" leave the previous URL in place.
				if(url != null && url.length()>3) {
					sportsTicker.setTickerUrl(url);
				}
				sportsTicker.setEventName(attributes.getValue("name"));
				sportsTicker.setEventDetail(attributes.getValue("status_info"));
				// Live is true only for the exact lower-case text "true".
				sportsTicker.setLive("true".equals(attributes.getValue("live")));
				return true;
			}
			else if(localName.equals("result") && (elementStack.size() > 0) && elementStack.peek().equals("race")) {
				return true;
				
			}
			else if("infotext".equals(localName)) {
				return true;				
			}
			else if("link".equals(localName) && elementStack.size() > 0 && elementStack.peek().equals("links")) {
			     // Only links directly inside links are collected; the url is filled in from the
			     // link's text at its end tag.
			     objectStack.push(new Link(attributes.getValue("name")));
			     return true;
			}
			else if("message".equals(localName) && elementStack.size() > 0 && elementStack.peek().equals("sport")) {
			     Message msg = new Message();
			     msg.setUrl(attributes.getValue("url"));
			     msg.setPosition(attributes.getValue("layout"));
			     objectStack.push(msg);
			     return true;
			}
			else if("links".equals(localName)) {
			     return true;
			}
		}
		// Before the ticker start this returns true; once started, any element not matched above
		// returns false.
		return !started;
	}

	@Override
	public MotorSportsTicker getElement() {
		return sportsTicker;
	}

	@Override
	protected void resetData() {
		this.started = false;
		this.sportsTicker = null;
	}

	@Override
	protected void handleEndElement(String defaultNSUri, String localName, String qName, String textContent)
			throws SAXException {
		if("infotext".equals(localName)) {
			if(sportsTicker != null) {
			    // Several infotext elements are joined with newlines, so "Lap 10" followed by
			    // "Safety car" gives "Lap 10\nSafety car".
			    String text = StandardUtil.hasContent(sportsTicker.getEventInfoText()) 
			                    ? sportsTicker.getEventInfoText() + "\n" + textContent : textContent;
				sportsTicker.setEventInfoText(text);
			}
		}
		else if("link".equals(localName)) {
		    // Pops only when the top of objectStack is a Link, so a link that was not pushed at
		    // its start is ignored.
		    if(sportsTicker != null && objectStack.size() > 0 && objectStack.peek() instanceof Link) {
		        Link link = (Link)objectStack.pop();
		        link.setUrl(textContent);
		        sportsTicker.addLink(link);
		    }
		}
		else if("message".equals(localName)) {
		    if(sportsTicker != null && objectStack.size() > 0 && objectStack.peek() instanceof Message) {
		        Message msg = (Message)objectStack.pop();
		        msg.setText(textContent);
		        sportsTicker.addMessage(msg);
		    }
		}
	}
	
	@Override
	protected void elementHandlerCompleted(Object data) {
	}

}
