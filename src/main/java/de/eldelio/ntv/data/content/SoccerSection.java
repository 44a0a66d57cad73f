package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.soccer.SoccerFixtures;
import de.eldelio.robotarms.util.StringUtils;

public class SoccerSection extends Section {

    private SoccerFixtures fixtures = null;
    private String originUrl = null;

    public SoccerSection() {
        super(Section.Type.SOCCER_TICKER);
    }

    /**
     * Lets subclasses fix a different ticker type, such as FOOTBALL_TICKER.
     */
    protected SoccerSection(Section.Type type) {
        super(type);
    }

    public String getOriginUrl() {
        return this.originUrl;
    }

    /**
     * Ignored, so the type chosen at construction is kept.
     */
    @Override
    public void setType(Type type) {
        // nothing to do, it stays a football ticker or a soccer ticker
    }

    /**
     * Adopts the fixtures' origin URL only when none is set yet, so an earlier setOriginUrl wins.
     * While originUrl is empty, fixtures must not be null.
     */
    public void setFixtures(SoccerFixtures fixtures) {
        this.fixtures = fixtures;
        if (StringUtils.isEmpty(this.originUrl)) {
            this.originUrl = fixtures.getOriginUrl();
        }
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public SoccerFixtures getFixtures() {
        return this.fixtures;
    }

    /**
     * Empty when there are no fixtures or they contain no groups of games.
     */
    @Override
    public boolean isEmpty() {
        return this.fixtures == null || this.fixtures.isGroupsOfGamesEmpty();
    }

}
