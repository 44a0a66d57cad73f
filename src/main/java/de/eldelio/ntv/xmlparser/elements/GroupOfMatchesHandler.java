/*
 * Builds a GroupOfGames from a SAX "block" element. The start tag's attributes set the title,
 * URLs, description and fixed links. Nested match elements go to a reused MatchHandler, and "link"
 * children of a "links" element become extra links. The group is pushed first onto the inherited
 * objectStack, and later steps reach it through firstElement(). It is published through
 * getElement() when the closing block tag arrives.
 */
package de.eldelio.ntv.xmlparser.elements;

import android.net.Uri;

import de.eldelio.ntv.data.sport.GroupOfGames;
import de.eldelio.ntv.data.sport.Link;
import de.eldelio.ntv.data.sport.Match;
import de.eldelio.ntv.data.sport.SoccerConference;
import de.eldelio.ntv.util.Utils;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GroupOfMatchesHandler extends ElementHandler<GroupOfGames> {
	
	public static String START_TAG = "block";
	
	/** attribute lists of the game group */
	public static String ATTRIBUTE_DATE_TIME = "date_time";
	public static String ATTRIBUTE_LINK_NAME = "linkname";
	public static String ATTRIBUTE_GROUP_URL = "click_url";
	public static String ATTRIBUTE_FIXTURES_URL = "fixtures_url";
	public static String ATTRIBUTE_MATCHDAY_URL = "matchday_url";
	public static String ATTRIBUTE_STANDING_URL = "standing_url";
	public static String ATTRIBUTE_TABLE_URL = "table_url";
	public static String ATTRIBUTE_CONFERENCE_URL = "conference_url";
	public static String ATTRIBUTE_CONFERENCE_IS_LIVE = "conference_is_live";
	public static String ATTRIBUTE_DESCRIPTION = "description";
	public static String ATTRIBUTE_GAME_URL = "game_url";
	
	/**
	 * Stays null until the closing block tag is seen; resetData clears it again.
	 */
	GroupOfGames element = null;
	/**
	 * Set once an accepted block has started; until then every nested element is ignored.
	 */
	private boolean started = false;
	private Uri baseUrl = null;
	/**
	 * Created on the first match and afterwards reused through reset; resetData does not clear it.
	 */
	MatchHandler matchHandler = null;
	/**
	 * URL template from the game_url attribute; its %game_id% and %team_id% placeholders are
	 * filled in for each completed match.
	 */
	private String gameBaseUrl = null;

	public GroupOfMatchesHandler(String namespaceURI, String localName,
			String qName, Attributes atts, ElementAccess elementAccess, Uri baseUrl) throws SAXException {
		super(elementAccess);
		this.baseUrl = baseUrl;
		init(namespaceURI, localName, qName, atts);
	}

	@Override
	public GroupOfGames getElement() {
		return element;
	}

	@Override
	protected boolean handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (!started) {
			// The assignment inside the condition sets started to true exactly when the local name
			// is "block".
			if (started = START_TAG.equals(localName)) {
				GroupOfGames grp = createGroupOfGames(atts);
				if (grp != null) {
					objectStack.push(grp);
				} else {
					started = false;
				}
			}
		} else {
			if (MatchHandler.START_TAG.equals(localName)) {
				if (matchHandler == null) {
					matchHandler = new MatchHandler(namespaceURI, localName,
							qName, atts, elementAccess, baseUrl);
				} else {
					matchHandler.reset(namespaceURI, localName, qName, atts);
				}
				registerElementHandler(matchHandler);
			} else if ("link".equals(localName) && elementStack.size() > 0 && elementStack.peek().equals("links")) {
				objectStack.push(new Link(atts.getValue("name")));
			}
		}
		return true;
	}
	
	private GroupOfGames createGroupOfGames(Attributes atts) {
		GroupOfGames group = new GroupOfGames();
		String groupUrl = null;
		String linkName = null;
		String dateTime = null;
		String conferencerUrl = null;
		boolean conferenceIsLive = false;
		// The null checks make the first occurrence win for date_time, linkname, click_url and
		// conference_url. The last occurrence wins for conference_is_live and description. Each
		// fixtures_url or matchday_url adds its own "Spieltag" link, and each table_url or
		// standing_url adds its own "Tabelle" link, so having both attributes of a pair yields two
		// links.
		for (int i=0; i<atts.getLength(); i++) {
			String attrName = atts.getLocalName(i);
			if (dateTime == null && ATTRIBUTE_DATE_TIME.equals(attrName)) {
				dateTime = atts.getValue(i);
			} else if (linkName == null && ATTRIBUTE_LINK_NAME.equals(attrName)) {
				linkName = atts.getValue(i);
			} else if (groupUrl == null && ATTRIBUTE_GROUP_URL.equals(attrName)) {
				groupUrl = Utils.validateUrl(atts.getValue(i), baseUrl);
			} else if (conferencerUrl == null && ATTRIBUTE_CONFERENCE_URL.equals(attrName)) {
				conferencerUrl = Utils.validateUrl(atts.getValue(i), baseUrl);
			} else if (ATTRIBUTE_CONFERENCE_IS_LIVE.equals(attrName)) {
				// Only the exact lowercase value "true" sets the flag; "True" or "1" leave it
				// false.
				conferenceIsLive = "true".equals(atts.getValue(i));
			} else if (ATTRIBUTE_DESCRIPTION.equals(attrName)) {
				group.setDescription(atts.getValue(i));
			} else if (ATTRIBUTE_GAME_URL.equals(attrName)) {
				gameBaseUrl = Utils.validateUrl(atts.getValue(i), baseUrl);
			} else if (ATTRIBUTE_FIXTURES_URL.equals(attrName) || ATTRIBUTE_MATCHDAY_URL.equals(attrName)) {
				String url = Utils.validateUrl(atts.getValue(i), baseUrl);
				if (StandardUtil.hasContent(url)) {
					Link link = new Link("Spieltag");
					link.setUrl(url);
					group.addLink( link);
				}
			} else if (ATTRIBUTE_TABLE_URL.equals(attrName) || ATTRIBUTE_STANDING_URL.equals(attrName)) {
				String url = Utils.validateUrl(atts.getValue(i), baseUrl);
				if (StandardUtil.hasContent(url)) {
					Link link = new Link("Tabelle");
					link.setUrl(url);
					group.addLink( link);
				}
			}
		}
		// Without click_url, a relative linkname becomes a path under baseUrl, so a base path
		// "/sport" with linkname "liga" gives "/sport/liga". A linkname containing "://" is not
		// appended.
		if (StandardUtil.isEmpty(groupUrl) && StandardUtil.hasContent(linkName) && !linkName.contains("://")) {
			groupUrl = baseUrl.buildUpon().appendEncodedPath(linkName).toString();
		}
		group.setTitle(StandardUtil.noNull(dateTime));
		group.setGroupUrl(groupUrl);
		group.setConferenceUrl(conferencerUrl);
		// The conference is added as a SoccerConference game before any parsed match, carrying the
		// conference URL as its ticker and the live flag.
		if (StandardUtil.hasContent(conferencerUrl)) {
			// Simulate a match object for a conference
			Match conference = new SoccerConference();
			conference.setTickerUrl(conferencerUrl);
			conference.setLive(conferenceIsLive);
			group.addGame(conference);
		}
		group.setConferenceLive(conferenceIsLive);
		return group;
	}

	@Override
	protected void handleEndElement(String namespaceURI, String localName,
			String qName, String bodyText) throws SAXException {
		if (started && !objectStack.isEmpty() &&  START_TAG.equals(localName)) {
			element = (GroupOfGames)objectStack.firstElement();
		} else if (started && "link".equals(localName) && objectStack.size() > 0) {
			Object rootObject = objectStack.firstElement();
			if (rootObject instanceof GroupOfGames) {
				GroupOfGames parent = (GroupOfGames)rootObject;
				if (objectStack.size() > 0 && objectStack.peek() instanceof Link) {
					Link link = (Link)objectStack.pop();
					String linkUrl = Utils.validateUrl(bodyText, baseUrl);
					if (StandardUtil.hasContent(linkUrl)) {
						link.setUrl(linkUrl);
						parent.addLink(link);
					}
				}
			}
		}
	}

	@Override
	protected void elementHandlerCompleted(Object obj) {
		if (obj instanceof Match) {
			Match match = (Match)obj;
			if (StandardUtil.hasContent(gameBaseUrl)) {
				if (StandardUtil.hasContent(match.getId())) {
					// Example: template ".../game/%game_id%/team/%team_id%" with id 42 and home
					// team id 7 gives ".../game/42/team/7". If the template needs %team_id% but
					// the home team has none, the URL is discarded and the match keeps its own
					// ticker.
					String matchInfoUrl = gameBaseUrl.replace("%game_id%", match.getId());
					if (matchInfoUrl.contains("%team_id%")) {
						if (StandardUtil.hasContent( match.getHomeTeam().getTeamId())) {
							matchInfoUrl = matchInfoUrl.replace("%team_id%", match.getHomeTeam().getTeamId());
						} else {
							matchInfoUrl = null;
						}
					}
					if (StandardUtil.hasContent(matchInfoUrl)) {
						match.setTickerUrl(matchInfoUrl);
						match.setExternalTicker(true);
					}
				}
			}
			// Every completed match is added to the group, whether or not its ticker URL was
			// rewritten.
			GroupOfGames grp = (GroupOfGames)objectStack.firstElement();
			grp.addGame(match);
		}
	}

	@Override
	protected void resetData() {
		element = null;
		started = false;
		gameBaseUrl = null;
	}

}
