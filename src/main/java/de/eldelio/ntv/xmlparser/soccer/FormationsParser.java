/*
 * Builds one SoccerMatchFormations from a formations document. handleStartElement creates the
 * object at formations, writes each team's attributes to the home or guest side and remembers each
 * part's title. handleEndElement adds the part's text to the side of the team most recently
 * opened, and publishes the object as the result when formations closes. The fields carry this
 * state between the two callbacks, and reset clears the object, result and part title for the next
 * document.
 */
package de.eldelio.ntv.xmlparser.soccer;

import de.eldelio.ntv.data.soccer.SoccerMatchFormations;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.ElementAccess;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the line-ups of a soccer match: a "formations" element with one "team" per side (side
 * home or guest, with name, shortname and coach), each holding "part" elements whose title names
 * the position and whose text lists the players.
 */
public class FormationsParser extends ContentHandler<SoccerMatchFormations> {

	private SoccerMatchFormations formations = null;
	private SoccerMatchFormations result = null;
	/**
	 * The side that following part elements belong to; each team element sets it, so parts must
	 * come after their own team.
	 */
	private boolean home = true;
	private String partTitle = null;

	public FormationsParser() {
		super(new ElementAccess());
	}

	@Override
	protected boolean handleStartElement(final String namespace, final String localName, final String name, final Attributes attributes) throws SAXException {
		if ("formations".equals(localName)) {
			formations = new SoccerMatchFormations();
		} else if (formations != null && "team".equals(localName)) {
			// Any side value other than guest, a missing one included, counts as home.
			home = !"guest".equals(attributes.getValue("side"));
			if (home) {
				formations.setHomeTeamName(attributes.getValue("name"));
				formations.setHomeTeamShortName(attributes.getValue("shortname"));
				formations.setHomeTeamCoach(attributes.getValue("coach"));
			} else {
				formations.setGuestTeamName(attributes.getValue("name"));
				formations.setGuestTeamShortName(attributes.getValue("shortname"));
				formations.setGuestTeamCoach(attributes.getValue("coach"));
			}
		} else if ("part".equals(localName)) {
			partTitle = attributes.getValue("title");
		}
		return true;
	}

	@Override
	protected void handleEndElement(final String namespace, final String localName, final String name, final String textContent) throws SAXException {
		// Elements closing before formations has opened, parts included, are ignored here.
		if (formations == null) {
			return;
		}
		if ("part".equals(localName)) {
			if (home) {
				formations.addHomeTeamPart(partTitle, textContent);
			} else {
				formations.addGuestTeamPart(partTitle, textContent);
			}
			partTitle = null;
		} else if ("formations".equals(localName)) {
			// getResult stays null until formations has closed, so a document cut off earlier
			// yields no result.
			result = formations;
		}
	}

	@Override
	protected void elementHandlerCompleted(final Object result) {
	}

	@Override
	public SoccerMatchFormations getResult() {
		return result;
	}

	@Override
	public void reset() {
		super.reset();
		formations = null;
		result = null;
		partTitle = null;
	}
}
