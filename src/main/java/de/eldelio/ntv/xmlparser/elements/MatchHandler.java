/*
 * Builds a Match from a game element and its children. createGame reads the game attributes,
 * createTeam reads hometeam and guestteam, the texts of score tags inside scores are collected,
 * and a nested match_ads element is delegated to a reused MatchAdHandler. Besides an explicit
 * MatchAd, the handler assembles a fallback ad from odds attributes: createGame may build a joker
 * section and a middle section, and createTeam pushes a section onto objectStack that the hometeam
 * or guestteam branch pops right away into the first or third slot. When game closes, the scores
 * and, if no MatchAd was delivered, the fallback ad are attached to the Match returned by
 * getElement.
 */
package de.eldelio.ntv.xmlparser.elements;

import android.net.Uri;

import de.eldelio.ntv.data.sport.Match;
import de.eldelio.ntv.data.sport.SoccerTickerData;
import de.eldelio.ntv.data.sport.Team;
import de.eldelio.ntv.data.sport.ad.MatchAd;
import de.eldelio.ntv.data.sport.ad.MatchAdSection;
import de.eldelio.ntv.util.Utils;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MatchHandler extends ElementHandler<de.eldelio.ntv.data.sport.Match> {
	/**
	 * Compared against the local name only; the namespace of the game tag is not checked.
	 */
	public static String START_TAG = "game";
	
	private Uri baseUrl = null;
	private Match element = null;
	/**
	 * Parts of the fallback ad: adSection1 and adSection3 come from the home and guest team odds,
	 * adSection2 from the game's odds, and adSectionJoker from bwinDefaultUrl, used only when none
	 * of the other three exist.
	 */
	private MatchAdSection
		adSectionJoker = null,
		adSection1 = null,
		adSection2 = null,
		adSection3 = null;
	/**
	 * Null until a scores element opens; once set, it also decides whether score tags are
	 * accepted.
	 */
	private ArrayList<String> scoresPerPeriod = null;
	/**
	 * Before the game tag has been seen, any start tag is accepted and ignored, and started turns
	 * true only on the game tag.
	 */
	private boolean started = false;
	
	private MatchAdHandler matchAdHandler = null;
	
	public MatchHandler(String uri, String localName, String qName, Attributes attributes, ElementAccess elementAccess, Uri baseUrl) throws SAXException {
		super(elementAccess);
		this.baseUrl = baseUrl;
		init(uri, localName, qName, attributes);
	}
	
	@Override
	public Match getElement() {
		return this.element;
	}
	
	@Override
	public boolean handleStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (!started) {
			started = START_TAG.equals(localName);
			if (started) {
				Match match = createGame(attributes);
				if (match != null)
					objectStack.push(match);
				else
					started = false;
			}
			return true;
			
		} else if (scoresPerPeriod != null && "score".equals(localName)) {
			return true;
			
		} else if ("hometeam".equals(localName)) {
			((Match) objectStack.firstElement() ).setHomeTeam(createTeam(attributes));
			// createTeam pushes a MatchAdSection when the home team has odds or a bwinUrl, so it
			// is popped right away and kept as the first slot of the fallback ad with prefix 1.
			if (objectStack.peek() instanceof MatchAdSection) {
				adSection1 = (MatchAdSection) objectStack.pop();
				adSection1.setPrefix("1");
			}
			return true;
			
		} else if ("guestteam".equals(localName)) {
			((Match) objectStack.firstElement() ).setGuestTeam(createTeam(attributes));
			// Same as for the home team, but the guest section becomes the third slot with prefix
			// 2, giving the order 1 X 2 with the game's X section in the middle.
			if (objectStack.peek() instanceof MatchAdSection) {
				adSection3 = (MatchAdSection) objectStack.pop();
				adSection3.setPrefix("2");
			}
			return true;
			
		} else if (MatchAdHandler.handlesElement(uri, localName)) {
			// One MatchAdHandler is created lazily and reset for later match_ads elements, so the
			// same instance serves every game this handler parses.
			if (matchAdHandler == null)
				matchAdHandler = new MatchAdHandler(uri, localName, qName, attributes, elementAccess);
			else
				matchAdHandler.reset(uri, localName, qName, attributes);
			registerElementHandler(matchAdHandler);
			return true;
		
		} else if ("scores".equals(localName)) {
			// A new list per scores element, so a second scores element in the same game discards
			// the scores gathered before.
			scoresPerPeriod = new ArrayList<String>();
			return true;
			
		} else {
			// Unrecognised children, including a second game tag, are refused.
			return false;
		}
	}

	/**
	 * Always returns a new Match. For most attributes only the first occurrence counts, because
	 * each variable is filled only while still null, while islive, league, push_tag, time and
	 * best_before take the last occurrence.
	 */
	private Match createGame(Attributes attributes) {
		Match match = new Match();
		
		String  scores = null,
				scoresHalf = null,
				id = null,
				date = null,
				url = null,
				status = null,
				secondaryStatus = null,
				bwinDefaultUrl = null,
				bwinLabel = null,
				bwinUrl = null;
		boolean isLive = false;
		for (int i = 0; i < attributes.getLength(); i++) {
			String attr = attributes.getLocalName(i);
			if (scores == null && "scores".equals(attr))
				scores = attributes.getValue(i);
			else if (scoresHalf == null && "scores_half".equals(attr))
				scoresHalf = attributes.getValue(i);
			else if (id == null && "game_id".equals(attr))
				id = attributes.getValue(i);
			else if (date == null && "date_time".equals(attr))
				date = attributes.getValue(i);
			else if (url == null && "url".equals(attr))
				url = Utils.validateUrl(attributes.getValue(i), baseUrl);
			else if ("islive".equals(attr))
				isLive = "true".equals(attributes.getValue(i));
			else if (status == null && "status".equals(attr))
				status = attributes.getValue(i);
			else if (secondaryStatus == null && "status2".equals(attr))
				secondaryStatus = attributes.getValue(i);
			else if ("league".equals(attr))
				match.setLeagueName(attributes.getValue(i));
			else if ("push_tag".equals(attr))
			    match.setPushTag(attributes.getValue(i));
			else if ("time".equals(attr))
				try {
					// A time or best_before value that is not a whole number is skipped, leaving
					// the Match's previous value.
					match.setTimestamp(Long.parseLong(attributes.getValue(i)));
				} catch (NumberFormatException e) {
				}
			else if ("best_before".equals(attr))
				try {
					match.setBestBefore(Long.parseLong(attributes.getValue(i)));
				} catch (NumberFormatException e) {
				}
			else if (bwinLabel == null && "odds".equals(attr))
				bwinLabel = attributes.getValue(i);
			else if (bwinUrl == null && "bwinUrl".equals(attr))
				bwinUrl = attributes.getValue(i);
			else if (bwinDefaultUrl == null && "bwinDefaultUrl".equals(attr))
				bwinDefaultUrl = attributes.getValue(i);
		}
		
		match.setId(id);
		match.setDate(date);
		// Scores pass through StandardUtil.noNull, while id, date, url and the statuses are set
		// even when they are null.
		match.setScore(StandardUtil.noNull(scores));
		match.setScoreInfo(StandardUtil.noNull(scoresHalf));
		match.setTickerUrl(url);
		match.setLive(isLive);
		match.setStatus(status);
		match.setSecondaryStatus(secondaryStatus);
		
		// The joker section spans three slots and carries only a target URL.
		if (StandardUtil.hasContent(bwinDefaultUrl)) {
			adSectionJoker = new MatchAdSection();
			adSectionJoker.setSpan(3);
			adSectionJoker.setTargetUrl(bwinDefaultUrl);
		}
		// The middle section needs a URL or a label; a label alone still creates it, with a null
		// target URL.
		if (StandardUtil.hasContent(bwinUrl) || StandardUtil.hasContent(bwinLabel)) {
			adSection2 = new MatchAdSection();
			adSection2.setTargetUrl(bwinUrl);
			adSection2.setLabel(bwinLabel);
			adSection2.setPrefix("X");
			adSection2.setBorder(true);
		}
		
		return match;
	}
	
	/**
	 * Reads team attributes keeping the first occurrence of each. As a side effect it pushes a
	 * bordered MatchAdSection onto objectStack when odds or bwinUrl has content, and the calling
	 * branch must pop it.
	 */
	private Team createTeam(Attributes attributes) {
		Team team = new Team();
		
		String  name = null,
				logoId = null,
				teamId = null,
				personId = null,
				countryId = null,
				countryCode = null,
				countryName = null,
				nickname = null,
				logo = null,
				odds = null,
				bwinUrl = null;
		
		for (int i = 0; i < attributes.getLength(); i++) {
			String attr = attributes.getLocalName(i);
			if (name == null && "name".equals(attr))
				name = attributes.getValue(i);
			else if (logoId == null && "logo_id".equals(attr))
				logoId = attributes.getValue(i);
			else if (teamId == null && "team_id".equals(attr))
				teamId = attributes.getValue(i);
			else if (personId == null && "person_id".equals(attr))
				personId = attributes.getValue(i);
			else if (countryId == null && "country_id".equals(attr))
				countryId = attributes.getValue(i);
			else if (countryCode == null && "country_code".equals(attr))
				countryCode = attributes.getValue(i);
			else if (countryName == null && "country_name".equals(attr))
				countryName = attributes.getValue(i);
			else if (nickname == null && "nickname".equals(attr))
				nickname = attributes.getValue(i);
			else if (logo == null && "logo".equals(attr))
				logo = attributes.getValue(i);
			else if (odds == null && "odds".equals(attr))
				odds = attributes.getValue(i);
			else if (bwinUrl == null && "bwinUrl".equals(attr))
				bwinUrl = attributes.getValue(i);
		}
		
		team.setName(StandardUtil.noNull(name));
		team.setLogoId(logoId);
		team.setTeamId(teamId);
		team.setPersonId(personId);
		team.setCountryId(countryId);
		team.setCountryCode(countryCode);
		team.setCountryName(countryName);
		team.setShortName(StandardUtil.noNull(nickname));
		team.setLogoName(logo);
		
		if (StandardUtil.hasContent(odds) || StandardUtil.hasContent(bwinUrl)) {
			MatchAdSection adSection = new MatchAdSection();
			adSection.setLabel(odds);
			adSection.setTargetUrl(bwinUrl);
			adSection.setBorder(true);
			objectStack.push(adSection);
		}
		
		return team;
	}

	@Override
	protected void handleEndElement(String uri, String localName, String qName, String currentContent) throws SAXException {
		// Score texts are added in document order, e.g. 1:0 then 2:1 for two score elements.
		if (started && scoresPerPeriod != null && "score".equals(localName))
			scoresPerPeriod.add(currentContent);

		else if (started && !objectStack.isEmpty() && START_TAG.equals(localName)) {
			// started is not cleared here, so resetData must run before the handler is reused, or
			// the next game tag is refused.
			this.element = ((Match) objectStack.firstElement());
			if (scoresPerPeriod != null)
		    	this.element.addScoresPerPeriod(scoresPerPeriod);
			
			// The fallback ad is built only if no match_ads element delivered a MatchAd and at
			// least one section exists; slots without a section are set to null.
			if (this.element.getMatchAd() == null && (adSectionJoker != null || adSection1 != null || adSection2 != null || adSection3 != null)) {
				MatchAd matchAd = new MatchAd();
				matchAd.setShowIcon(true);
				matchAd.setShowAdMark(true);
				matchAd.setAdMark("-w-");
				matchAd.setAdSection(0, adSection1);
				matchAd.setAdSection(1, adSection2);
				matchAd.setAdSection(2, adSection3);
				matchAd.setOldBwin(true);
				// With no team or game odds the joker fills the middle slot, so a game with only
				// bwinDefaultUrl yields an ad whose slot 1 has span 3.
				if (adSection1 == null && adSection2 == null && adSection3 == null)
					matchAd.setAdSection(1, adSectionJoker);
				this.element.setMatchAd(matchAd);
			}
		}
	}

	@Override
	protected void elementHandlerCompleted(Object handledElement) {
		// Results from nested handlers are attached to the Match at the first element of
		// objectStack; objects of other types are ignored.
		if (handledElement instanceof SoccerTickerData)
			((Match) objectStack.firstElement()).setTickerData((SoccerTickerData) handledElement);
		else if (handledElement instanceof MatchAd)
			((Match) objectStack.firstElement()).setMatchAd((MatchAd) handledElement);
	}

	@Override
	public void resetData() {
		// Clears all per-game state so the handler starts again at the next game tag;
		// matchAdHandler is kept for reuse.
		started = false;
		element = null;
		adSectionJoker = adSection1 = adSection2 = adSection3 = null;
		scoresPerPeriod = null;
	}

}
