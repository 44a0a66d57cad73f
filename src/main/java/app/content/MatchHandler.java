/*
 * Parses a game element into a Match, including its teams, per-period scores and advertising, and
 * returns it from buildResult once the game element ends. handleStart creates the Match from the
 * game attributes, then handles team, scores and match_ads children. Odds and ad URLs found on the
 * game and team tags are kept in the four section fields. When the game closes, handleText
 * attaches the collected scores and, if no match_ads child supplied a MatchAd, assembles one from
 * those sections. clearState resets this per-match state but keeps the MatchAdHandler child for
 * reuse.
 */
package app.content;

import android.net.Uri;

import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;
import de.eldelio.ntv.data.sport.Match;
import de.eldelio.ntv.data.sport.Team;
import de.eldelio.ntv.data.sport.ad.MatchAd;
import de.eldelio.ntv.data.sport.ad.MatchAdSection;
import de.eldelio.ntv.util.Utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MatchHandler extends RootHandler {

	/**
	 * Local name of the element that opens and closes a match; handleStart and handleText both
	 * compare against it.
	 */
	public static String gameTag = "game";
	private Match currentMatch = null;
	/**
	 * Filled from the game tag's default ad URL and used only when there is no home, center or
	 * guest section.
	 */
	private MatchAdSection defaultAdSection = null;
	private MatchAdSection homeAdSection = null;
	private MatchAdSection centerAdSection = null;
	private MatchAdSection guestAdSection = null;
	/**
	 * Null until a scores element is seen; once it is set, score elements are accepted and their
	 * text is collected.
	 */
	private ArrayList scoresPerPeriod = null;
	
	private boolean inMatch = false;
	private MatchAdHandler matchAdHandler = null;
	private Uri baseUri;
	
	public MatchHandler(ContentHandlerEnvironment context, String uri,
			String localName, String qName, Attributes attributes, Uri base) throws SAXException {
		super(context);
		baseUri = base;
		this.dispatchStart(uri, localName, qName, attributes);
	}

	private Match parseMatch(Attributes attrs) {
		Match m = new Match();
		String localName;
		
		String id = null;
		String score = null;
		String scoreInfo = null;
		String tickerUrl = null;
		String status = null;
		String secondStatus = null;
		
		String defaultAdUrl = null;
		String adUrl = null;
		String odds = null;
		
		boolean isLive = false;
		String date = null;
		
		// Most attributes keep their first occurrence because of the null checks; islive and time
		// have no such check, so a later one replaces an earlier one.
		for (int idx = 0; idx < attrs.getLength(); ++idx) {
			localName = attrs.getLocalName(idx);
			if (score == null && "scores".equals(localName)) {
				score = attrs.getValue(idx);
				continue;
			}
			if (scoreInfo == null && "scores_half".equals(localName)) {
				scoreInfo = attrs.getValue(idx);
				continue;
			}
			if (id == null && "game_id".equals(localName)) {
				id = attrs.getValue(idx);
				continue;
			}
			if (date == null && "date_time".equals(localName)) {
				date = attrs.getValue(idx);
				continue;
			}
			if (tickerUrl == null && "url".equals(localName)) {
				tickerUrl = Utils.validateUrl(attrs.getValue(idx), baseUri);
				continue;
			}
			if ("islive".equals(localName)) {
				isLive = "true".equals(attrs.getValue(idx));
				continue;
			}
			if (status == null && "status".equals(localName)) {
				status = attrs.getValue(idx);
				continue;
			}
			if (secondStatus == null && "status2".equals(localName)) {
				secondStatus = attrs.getValue(idx);
				continue;
			}
			// A time that is not a number leaves the timestamp unset; this branch does not
			// continue, so the value also passes through the odds and ad URL checks below, which
			// do not match it.
			if ("time".equals(localName)) {
				try {
					m.setTimestamp(Long.parseLong(attrs.getValue(idx)));
				} catch(NumberFormatException e) {
					// leave the timestamp unset
				}
			}
			if (odds == null && "odds".equals(localName)) {
				odds = attrs.getValue(idx);
			} else if (adUrl == null && "bwinUrl".equals(localName)) {
				adUrl = attrs.getValue(idx);
			} else if (defaultAdUrl == null && "bwinDefaultUrl".equals(localName)) {
				defaultAdUrl = attrs.getValue(idx);
			}
		}
		m.setId(id);
		m.setDate(date);
		// Score and score info become empty strings when they are absent, while the other fields
		// stay null.
		m.setScore(CommonUtils.nullToEmpty(score));
		m.setScoreInfo(CommonUtils.nullToEmpty(scoreInfo));
		m.setTickerUrl(tickerUrl);
		m.setLive(isLive);
		m.setStatus(status);
		m.setSecondaryStatus(secondStatus);
		
		// These sections are kept on the handler, not on the Match, and handleText reads them back
		// when the game ends.
		if (CommonUtils.hasText(defaultAdUrl)) {
			this.defaultAdSection = new MatchAdSection();
			this.defaultAdSection.setSpan(3);
			this.defaultAdSection.setTargetUrl(defaultAdUrl);
		}
		if (CommonUtils.hasText(adUrl) || CommonUtils.hasText(odds)) {
			this.centerAdSection = new MatchAdSection();
			this.centerAdSection.setTargetUrl(adUrl);
			this.centerAdSection.setLabel(odds);
			this.centerAdSection.setPrefix("X");
			this.centerAdSection.setBorder(true);
		}
		
		return m;
	}
	
	private Team parseTeam(Attributes attrs) {
		String localName;

		Team t = new Team();
		
		String name = null;
		String logoId = null;
		String teamId = null;
		String personId = null;
		String countryId=null;
		String countryCode = null;
		String countryName = null;
		String nickname = null;
		String logo = null;
		
		String oddsLabel = null;
		String adUrl = null;
		
		for (int idx = 0; idx < attrs.getLength(); ++idx) {
			localName = attrs.getLocalName(idx);
			if (name == null && "name".equals(localName)) {
				name = attrs.getValue(idx);
				continue;
			} else if (logoId == null && "logo_id".equals(localName)) {
				logoId = attrs.getValue(idx);
			} else if (teamId == null && "team_id".equals(localName)) {
				teamId = attrs.getValue(idx);
			} else if (personId == null && "person_id".equals(localName)) {
				personId = attrs.getValue(idx);
			} else if (countryId == null && "country_id".equals(localName)) {
				countryId = attrs.getValue(idx);
			} else if (countryCode == null && "country_code".equals(localName)) {
				countryCode = attrs.getValue(idx);
			} else if (countryName == null && "country_name".equals(localName)) {
				countryName = attrs.getValue(idx);
			} else if (nickname == null && "nickname".equals(localName)) {
				nickname = attrs.getValue(idx);
			} else if (logo == null && "logo".equals(localName)) {
				logo = attrs.getValue(idx);
			} else if (oddsLabel == null && "odds".equals(localName)) {
				oddsLabel = attrs.getValue(idx);
			} else if (adUrl == null && "bwinUrl".equals(localName)) {
				adUrl = attrs.getValue(idx);
			}
		}
		t.setName(CommonUtils.nullToEmpty(name));
		t.setLogoId(logoId);
		t.setTeamId(teamId);
		t.setPersonId(personId);
		t.setCountryId(countryId);
		t.setCountryCode(countryCode);
		t.setCountryName(countryName);
		t.setShortName(CommonUtils.nullToEmpty(nickname));
		t.setLogoName(logo);	
		
		// The team's odds section is handed back through the objects stack; handleStart pops it
		// right after this method returns and gives it its prefix.
		if (CommonUtils.hasText(oddsLabel) || CommonUtils.hasText(adUrl)) {
			MatchAdSection sec = new MatchAdSection();
			sec.setLabel(oddsLabel);
			sec.setTargetUrl(adUrl);
			sec.setBorder(true);
			this.objects.push(sec);
		}
		
		return t;
	}

	/**
	 * A MatchAd finished by the child handler is attached to the Match at the bottom of the
	 * objects stack; other results are ignored.
	 */
	@Override
	protected void handleResult(Object result) {
		// home and guest teams are handled inline in the start tag
		if (result instanceof MatchAd) {
			((Match) this.objects.firstElement()).setMatchAd((MatchAd) result);
		}
	}

	@Override
	protected void handleText(String uri, String localName, String qName,
			String content) {
		// Score text goes into the list only after a scores element has created it, one entry per
		// score element in document order.
		if (this.inMatch && this.scoresPerPeriod != null && "score".equals(localName)) {
			this.scoresPerPeriod.add(content);
		} else if (this.inMatch && ! this.objects.isEmpty()) {
			if (gameTag.equals(localName)) {
				this.currentMatch = (Match) this.objects.firstElement();
				if (this.scoresPerPeriod != null) {
					this.currentMatch.addScoresPerPeriod(this.scoresPerPeriod);
				}
				// An ad is generated only when no match_ads child already supplied one, so an
				// explicit ad always takes precedence.
				if (this.currentMatch.getMatchAd() == null && (this.defaultAdSection != null ||
						this.homeAdSection != null || this.centerAdSection != null ||
						this.guestAdSection != null)) {
					MatchAd ad = new MatchAd();
					ad.setShowIcon(true);
					ad.setShowAdMark(true);
					ad.setAdMark("-w-");
					
					ad.setAdSection(0, this.homeAdSection);
					ad.setAdSection(1, this.centerAdSection);
					ad.setAdSection(2, this.guestAdSection);
					ad.setOldBwin(true);
					// Example: with only a default ad URL, slots 0 to 2 are all null, so the
					// default section fills slot 1; if any team or center section exists, the
					// default is not used.
					if (this.homeAdSection == null && this.centerAdSection == null && this.guestAdSection == null) {
						ad.setAdSection(1, this.defaultAdSection);
					}
					this.currentMatch.setMatchAd(ad);
				}
			}
		}
	}

	@Override
	public boolean handleStart(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Before a game element opens, every tag is accepted and ignored; the game tag itself
		// creates the Match.
		if (! this.inMatch) {
			this.inMatch = gameTag.equals(localName);
			if (this.inMatch) {
				Match m = parseMatch(attributes);
				if (m != null) {
					this.objects.push(m);
				} else {
					this.inMatch = false;
				}
			}
			return true;
		}
		if (this.scoresPerPeriod != null && "score".equals(localName)) {
			return true;
		}
		if ("hometeam".equals(localName)) {
			((Match) this.objects.firstElement()).setHomeTeam(parseTeam(attributes));
			// parseTeam leaves a section on top of the stack only when the team had odds or an ad
			// URL, so the peek decides whether there is one to take.
			if (this.objects.peek() instanceof MatchAdSection) {
				this.homeAdSection = (MatchAdSection) this.objects.pop();
				this.homeAdSection.setPrefix("1");
			}
			return true;
		} else if ("guestteam".equals(localName)) {
			((Match) this.objects.firstElement()).setGuestTeam(parseTeam(attributes));
			if (this.objects.peek() instanceof MatchAdSection) {
				this.guestAdSection = (MatchAdSection) this.objects.pop();
				this.guestAdSection.setPrefix("2");
			}
			return true;
		} else if (MatchAdHandler.isMatchAdTag(uri, localName)) {
			// A single MatchAdHandler is created on first use and restarted for later match_ads
			// elements.
			if (this.matchAdHandler == null) {
				this.matchAdHandler = new MatchAdHandler(this.context, uri, localName, qName, attributes);
			} else {
				this.matchAdHandler.restart(uri, localName, qName, attributes);
			}
			setChild(this.matchAdHandler);
			return true;
		} else if ("scores".equals(localName)) {
			// Each scores element starts a fresh list and drops any scores collected earlier for
			// this match.
			this.scoresPerPeriod = new ArrayList();
			return true;
		}
		return false;
	}

	@Override
	public void clearState() {
		this.inMatch = false;
		this.currentMatch = null;
		this.defaultAdSection = null;
		this.homeAdSection = null;
		this.centerAdSection = null;
		this.guestAdSection = null;
		this.scoresPerPeriod = null;
	}

	@Override
	public Match buildResult() {
		return this.currentMatch;
	}
}
