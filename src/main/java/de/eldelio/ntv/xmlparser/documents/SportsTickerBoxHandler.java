/*
 * Builds a sports ticker from a document whose root is a "sport" or "football" element. At the
 * root start tag it pushes a SportsFixtures onto the object stack, and every later step fills in
 * that bottom stack entry: meta, server and matchday attributes set URLs, the timestamp and the
 * title. While a matchday is open, group and match elements go to reused child handlers, and their
 * results come back through elementHandlerCompleted. At the root end tag the fixtures, the match
 * day name and the collected messages are wrapped in a MatchBasedSportsTicker. A motor sports root
 * is handed to its own handler instead, and that handler's SportTicker becomes the result
 * directly.
 */
package de.eldelio.ntv.xmlparser.documents;

import android.net.Uri;
import android.text.TextUtils;

import de.eldelio.ntv.data.content.MatchBasedSportsTicker;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.sport.GroupOfGames;
import de.eldelio.ntv.data.sport.Match;
import de.eldelio.ntv.data.sport.Message;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.data.sport.SportsFixtures;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.ntv.xmlparser.elements.GroupOfMatchesHandler;
import de.eldelio.ntv.xmlparser.elements.MatchHandler;
import de.eldelio.ntv.xmlparser.elements.MotorSportsTickerBoxHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SportsTickerBoxHandler extends ElementHandler<SportTicker> {
	
	/**
	 * Result returned by getResult. It is set at the root end tag or by a completed child
	 * handler's SportTicker, and it stays null before that and after resetData.
	 */
	SportTicker element = null;
	/**
	 * Set once the root tag matches. Until then handleStartElement does nothing but root
	 * detection.
	 */
	private boolean started = false;
	/**
	 * Qualified name of the root tag. handleEndElement compares it by qName, not localName, to
	 * find the root end tag.
	 */
	private String rootTag = null;
	/**
	 * True between the matchday start and end tags. Group and match tags are delegated only in
	 * this window.
	 */
	private boolean matchDayStarted = false;
	/**
	 * First "baseurl" seen. It resolves relative URLs and is passed to the child handlers.
	 */
	private Uri baseUrl = null;
	private String imageUrl = null;
	/**
	 * Logo base URLs come from explicit meta attributes or are derived from imageUrl when those
	 * attributes are absent.
	 */
	private String smallLogoBaseUrl = null;
	private String mediumLogoBaseUrl = null;
	private String largeLogoBaseUrl = null;
	private String matchDayName = null;
	/**
	 * Filled at each message end tag and copied into the ticker at the root end. resetData clears
	 * this list in place.
	 */
	private ArrayList<Message> messages = new ArrayList<Message>();
	
	/**
	 * Created lazily, then reused through reset for each later group or match.
	 */
	private GroupOfMatchesHandler matchGroupHandler = null;
	private MatchHandler matchHandler = null;
	
	public SportsTickerBoxHandler() {
		super();
	}
	
	public SportsTickerBoxHandler(String namespaceUri, String localName,String qName, Attributes atts, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceUri, localName, qName, atts);
	}

	@Override
	protected void resetData() {
		this.matchGroupHandler = null;
		this.matchHandler = null;
		this.element = null;
		this.started = false;
		this.matchDayStarted = false;
		this.baseUrl = null;
		this.imageUrl = null;
		this.smallLogoBaseUrl = null;
		this.mediumLogoBaseUrl = null;
		this.largeLogoBaseUrl = null;
		this.matchDayName = null;
		this.messages.clear();
		this.rootTag = null;
	}

	/**
	 * Matches on the local name only; the namespace and attributes are ignored.
	 */
	public static boolean handlesElement(String namespaceUri, String localName,Attributes atts) {
		return "sport".equals(localName) || "football".equals(localName);
	}

	@Override
	protected boolean handleStartElement(String namespaceUri, String localName,String qName, Attributes atts) throws SAXException {
		if(!started) {
			// The motor sports check runs before this handler's own root check, so such a root is
			// delegated and started stays false.
			if(MotorSportsTickerBoxHandler.handlesElement(namespaceUri, localName, atts)) {
				MotorSportsTickerBoxHandler contentHandler = new MotorSportsTickerBoxHandler(namespaceUri, localName, qName, atts, elementAccess);
				registerElementHandler(contentHandler);
			} else if(started = handlesElement(namespaceUri, localName,atts)) {
				this.rootTag = qName;
				SportsFixtures sportsFixtures = new SportsFixtures();
				objectStack.push(sportsFixtures);
				
				String sportType = null;
				// The first "type" attribute wins. Without one, a "football" root gets the soccer
				// type name and a "sport" root gets an empty string.
				for(int i = 0; i < atts.getLength(); i++) {
					if(sportType == null && "type".equals(atts.getLocalName(i))) {
						sportType = atts.getValue(i);
					}
				}
				if(sportType == null) {
					if("football".equals(localName)) {
						sportType = Sports.SOCCER.getTypeName();
					} else {
						sportType = "";
					}
				}
				sportsFixtures.setSport(sportType);
			}
		}
		else if(matchDayStarted) {
			// Group and match tags outside an open matchday are not delegated and are ignored.
			if(GroupOfMatchesHandler.START_TAG.equals(localName)) {
				if(matchGroupHandler == null) {
					matchGroupHandler = new GroupOfMatchesHandler(namespaceUri, localName,qName, atts, elementAccess,baseUrl);
				} else {
					matchGroupHandler.reset(namespaceUri, localName, qName, atts);
				}
				registerElementHandler(matchGroupHandler);
			}
			else if(MatchHandler.START_TAG.equals(localName)) {
				if(matchHandler == null) {
					matchHandler = new MatchHandler(namespaceUri, localName,qName, atts, elementAccess,baseUrl);
				} else {
					matchHandler.reset(namespaceUri, localName, qName, atts);
				}
				registerElementHandler(matchHandler);
			}
		}
		else if("matchday".equals(localName)) {
			handleMatchdayAttributes(atts);
			matchDayStarted = true;
		}
		else if("meta".equals(localName)) {
			handleMetaDataAttributes(atts);
		}
		else if("server".equals(localName)) {
			handleServerAttributes(atts);
		}
        else if("message".equals(localName) && elementStack.size() > 0 && elementStack.peek().equals("sport")) {

            // Messages directly below the sport element are collected on the object stack until their end tag.
            Message newMessage = new Message();

            // SAX getValue by name returns null when the attribute is absent, so url and position
            // may be null.
            newMessage.setUrl(atts.getValue("url"));
            newMessage.setPosition(atts.getValue("layout"));

            // Pushed so that the message end tag can pop it once the top of the stack is a
            // Message.
            objectStack.push(newMessage);

        }
		
		return true;
	}

	/**
	 * The bottom stack entry is the SportsFixtures pushed at the root. The "time" value must parse
	 * as a long, or Long.parseLong throws NumberFormatException.
	 */
	private void handleServerAttributes(Attributes atts) {
		for(int i = 0; i < atts.getLength(); i++) {
			if("time".equals(atts.getLocalName(i))) {
				((SportsFixtures)objectStack.firstElement()).setDocumentTimeStamp(Long.parseLong(atts.getValue(i)));
			}
		}
	}

	/**
	 * Within one meta element only the first occurrence of each attribute is used. Relative URLs
	 * are resolved after the loop, so attribute order does not matter. A value not starting with
	 * "http" counts as relative and is appended to the base path without re-encoding; for example,
	 * "b/c" becomes the baseUrl path plus "/b/c".
	 */
	private void handleMetaDataAttributes(Attributes atts) {
		String originUrl = null;
		String standingsUrl = null;
		Uri baseImageUrl = null;
		for(int i = 0; i < atts.getLength(); i++) {
			// baseUrl, imageUrl, the logo bases and matchDayName are fields, so the first value
			// across all meta elements is kept. The other values are local to this call.
			if(baseUrl == null && "baseurl".equals(atts.getLocalName(i))) {
				baseUrl = Uri.parse(atts.getValue(i));
			}
			else if(originUrl == null && "originurl".equals(atts.getLocalName(i))) {
				originUrl = atts.getValue(i);
			}
			else if(imageUrl == null && "imgurl".equals(atts.getLocalName(i))) {
				imageUrl = atts.getValue(i);
			}
			else if(baseImageUrl == null && "imgbaseurl".equals(atts.getLocalName(i))) {
				baseImageUrl = Uri.parse(atts.getValue(i));
			}
			else if(standingsUrl == null && "header5_url".equals(atts.getLocalName(i))) {
				standingsUrl = atts.getValue(i);
			}
			else if(smallLogoBaseUrl == null && "logo_base_url_20x20".equals(atts.getLocalName(i))) {
				smallLogoBaseUrl = atts.getValue(i);
			}
			else if(mediumLogoBaseUrl == null && "logo_base_url_40x40".equals(atts.getLocalName(i))) {
				mediumLogoBaseUrl = atts.getValue(i);
			}
			else if(largeLogoBaseUrl == null && "logo_base_url_100x100".equals(atts.getLocalName(i))) {
				largeLogoBaseUrl = atts.getValue(i);
			}
			else if(matchDayName == null && "header3".equals(atts.getLocalName(i))) {
				matchDayName = atts.getValue(i);
			}
			else if("live_img_url".equals(atts.getLocalName(i))) {
				((SportsFixtures)objectStack.firstElement()).setLiveImageUrl(atts.getValue(i));
			}
		}
		if(StandardUtil.hasContent(originUrl)) {
			if(!originUrl.startsWith("http")) {
				originUrl = baseUrl.buildUpon().appendEncodedPath(originUrl).toString();
			}
			((SportsFixtures)objectStack.firstElement()).setOriginUrl(originUrl);
		}
		if(StandardUtil.hasContent(standingsUrl)) {
			if(!standingsUrl.startsWith("http")) {
				standingsUrl = baseUrl.buildUpon().appendEncodedPath(standingsUrl).toString();
			}
				((SportsFixtures)objectStack.firstElement()).setStandingsUrl(standingsUrl);
		}
		// The image URL is resolved against "imgbaseurl" when that is present, otherwise against
		// baseUrl. The resolved form is stored back into the field.
		if(StandardUtil.hasContent(imageUrl)) {
			if(!imageUrl.startsWith("http")) {
				if(StandardUtil.hasContent(baseImageUrl)) {
					imageUrl = baseImageUrl.buildUpon().appendEncodedPath(imageUrl).toString();
				} else {
					imageUrl = baseUrl.buildUpon().appendEncodedPath(imageUrl).toString();
				}
			}
			// Only logo bases that were not given explicitly are derived from the image URL, by
			// replacing "%width%" with the pixel size. For example, ".../%width%/x" gives 20, 40
			// and 100 variants.
			if(StandardUtil.isEmpty(smallLogoBaseUrl)) {
				smallLogoBaseUrl = imageUrl.replace("%width%", "20");
			}
			if(StandardUtil.isEmpty(mediumLogoBaseUrl)) {
				mediumLogoBaseUrl = imageUrl.replace("%width%", "40");
			}
			if(StandardUtil.isEmpty(largeLogoBaseUrl)) {
				largeLogoBaseUrl = imageUrl.replace("%width%", "100");
			}
		}
	}
	
	/**
	 * Only the first "description" attribute is used as the fixtures title.
	 */
	private void handleMatchdayAttributes(Attributes atts) {
		for(int i = 0; i < atts.getLength(); i++) {
			if("description".equals(atts.getLocalName(i))) {
				((SportsFixtures)objectStack.firstElement()).setTitle(atts.getValue(i));
				break;
			}
		}
	}
	
	@Override
	protected void handleEndElement(String namespaceUri, String localName,String qName, String characters) throws SAXException {
		// started guarantees that rootTag is non-null here. The ticker is built only when the
		// bottom stack entry is the SportsFixtures.
		if(started && !objectStack.isEmpty() && rootTag.equals(qName)) {
			Object modelObject = objectStack.firstElement();
			if(modelObject instanceof SportsFixtures) {
                MatchBasedSportsTicker mbst = new MatchBasedSportsTicker();
				SportsFixtures fixtures = (SportsFixtures) modelObject;
				((SportsFixtures) fixtures).setMatchDayName(matchDayName);
				mbst.setFixtures((SportsFixtures) modelObject);
				mbst.setSport(((SportsFixtures)modelObject).getSport());
                element = mbst;

                // Don't forget to add messages left over.
                for(Message msg : messages) {
                    mbst.addMessage(msg);
                }

			}
		}
		else if (matchDayStarted && "matchday".equals(localName)) {
			// Clearing the flag stops delegating group and match tags.
			matchDayStarted = false;
		}
		else if("message".equals(localName) && objectStack.size() > 0 && objectStack.peek() instanceof Message) {
			// Pops the Message pushed at its start tag and uses the collected characters as its
			// text.
			Message message = (Message) objectStack.pop();
			message.setText(characters);
			messages.add(message);
		}
	}
	
	@Override
	protected void elementHandlerCompleted(Object modelElement) {
		// A SportTicker can only come from the motor sports handler, so it replaces the result as
		// it is.
		if(modelElement instanceof SportTicker) {
			element = (SportTicker) modelElement;
		}
		else if(modelElement instanceof GroupOfGames) {
			GroupOfGames groupOfMatches = (GroupOfGames) modelElement;
			// Each logo size is applied only when its base URL is non-empty. The group is then
			// flagged as an external ticker and added to the fixtures.
			if(!TextUtils.isEmpty(smallLogoBaseUrl)) {
				groupOfMatches.createSmallLogoUrls(smallLogoBaseUrl);
			}
			if(!TextUtils.isEmpty(mediumLogoBaseUrl)) {
				groupOfMatches.createMediumLogoUrls(mediumLogoBaseUrl);
			}
			if(!TextUtils.isEmpty(largeLogoBaseUrl)) {
				groupOfMatches.createLargeLogoUrls(largeLogoBaseUrl);
			}
			groupOfMatches.setExternalTicker(true);
			((SportsFixtures)objectStack.firstElement()).addGroupOfGames(groupOfMatches);
		}
		else if(modelElement instanceof Match) {
			Match match = (Match) modelElement;
			// Same logo handling as for groups, applied to a single match added directly to the
			// fixtures.
			if(!TextUtils.isEmpty(smallLogoBaseUrl)) {
				match.createSmallLogoUrl(smallLogoBaseUrl);
			}
			if(!TextUtils.isEmpty(mediumLogoBaseUrl)) {
				match.createMediumLogoUrl(mediumLogoBaseUrl);
			}
			if(!TextUtils.isEmpty(largeLogoBaseUrl)) {
				match.createLargeLogoUrl(largeLogoBaseUrl);
			}
			match.setExternalTicker(true);
			((SportsFixtures)objectStack.firstElement()).addGame(match);
		}
	}
	
	@Override
	public SportTicker getElement() {
		return getResult();
	}

	@Override
	public SportTicker getResult() {
		return element;
	}
	
}
