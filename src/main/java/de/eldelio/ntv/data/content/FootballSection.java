/*
 * SoccerSection whose type is fixed to FOOTBALL_TICKER, since SoccerSection ignores later setType
 * calls.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.soccer.SoccerFixtures;

public class FootballSection extends SoccerSection {

    private SoccerFixtures fixtures = null;
    private String originUrl = null;

    public FootballSection() {
        super(Section.Type.FOOTBALL_TICKER);
    }

}
