/*
 * Turns a game document into a SoccerGame. handleStartElement creates the game from the game
 * element's attributes, attaches a SoccerTeam per team element and a SoccerTickerData at ticker,
 * and opens a Message at each message. handleEndElement gives each message its text and adds it to
 * the ticker in document order, then publishes the game when game closes. The game and the open
 * message live in fields between the two callbacks; reset clears them with the result.
 */
package de.eldelio.ntv.xmlparser.soccer;

import android.content.Context;

import de.eldelio.ntv.data.soccer.SoccerGame;
import de.eldelio.ntv.data.soccer.SoccerTeam;
import de.eldelio.ntv.data.soccer.SoccerTickerData;
import de.eldelio.ntv.data.soccer.TickerEventType;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a soccer match ticker: a "game" element with the match's attributes, a "team" per side
 * and a "ticker" whose "message" elements carry the events, newest first.
 */
public class GameParser extends ContentHandler<SoccerGame> {

	private SoccerGame game = null;
	private SoccerGame result = null;
	private SoccerTickerData.Message message = null;

	/**
	 * The context is the caller's; the document carries everything the game needs.
	 */
	public GameParser(final Context context) {
		// An ElementAccess without a key lets every element through.
		super(new ElementAccess());
	}

	@Override
	protected boolean handleStartElement(final String namespace, final String localName, final String name, final Attributes attributes) throws SAXException {
		if ("game".equals(localName)) {
			game = new SoccerGame();
			game.setId(attributes.getValue("id"));
			game.setDate(attributes.getValue("date"));
			// Only the exact value true marks the game live; any other value or a missing
			// attribute gives false.
			game.setLive("true".equals(attributes.getValue("live")));
			game.setScore(attributes.getValue("score"));
			game.setScoreHalfTime(attributes.getValue("scorehalftime"));
			game.setLeagueName(attributes.getValue("league"));
			game.setMatchDayName(attributes.getValue("matchday"));
			game.setTickerUrl(attributes.getValue("tickerurl"));
			game.setFormationUrl(attributes.getValue("formationurl"));
			game.setTableUrl(attributes.getValue("tableurl"));
			game.setFixturesUrl(attributes.getValue("fixturesurl"));
			game.setScheduleUrl(attributes.getValue("scheduleurl"));
		} else if (game != null && "team".equals(localName)) {
			SoccerTeam team = new SoccerTeam();
			team.setTeamId(attributes.getValue("id"));
			team.setName(attributes.getValue("name"));
			team.setShortName(attributes.getValue("shortname"));
			team.setLogoName(attributes.getValue("logo"));
			// A team without side guest, or with no side, becomes the home team; a second such
			// team replaces the first.
			if ("guest".equals(attributes.getValue("side"))) {
				game.setGuestTeam(team);
			} else {
				game.setHomeTeam(team);
			}
		} else if (game != null && "ticker".equals(localName)) {
			SoccerTickerData tickerData = new SoccerTickerData();
			tickerData.setDate(attributes.getValue("date"));
			game.setTickerData(tickerData);
		} else if (game != null && game.getTickerData() != null && "message".equals(localName)) {
			message = new SoccerTickerData.Message();
			String type = attributes.getValue("type");
			if (StandardUtil.hasContent(type)) {
				message.setType(TickerEventType.getByValue(type));
			}
			message.setMinute(attributes.getValue("minute"));
			message.setTime(attributes.getValue("time"));
			message.setTitle(attributes.getValue("title"));
			message.setHeadline(attributes.getValue("headline"));
		}
		return true;
	}

	@Override
	protected void handleEndElement(final String namespace, final String localName, final String name, final String textContent) throws SAXException {
		// Clearing message after adding it keeps a later stray message end tag from adding the
		// same object twice.
		if ("message".equals(localName) && message != null) {
			message.setText(textContent);
			game.getTickerData().addMessage(message);
			message = null;
		} else if ("game".equals(localName) && game != null) {
			// getResult stays null until game has closed.
			result = game;
		}
	}

	@Override
	protected void elementHandlerCompleted(final Object result) {
	}

	@Override
	public SoccerGame getResult() {
		return result;
	}

	@Override
	public void reset() {
		super.reset();
		game = null;
		result = null;
		message = null;
	}
}
