/*
 * Holds the ticker of a match-based sport: the sport type name, a widget id, the grouped fixtures
 * and a list of messages. getSport looks the Sports value up from the stored name on every call.
 * The origin URL, the standings URL and emptiness all come from the fixtures, so before
 * setFixtures they give null, null and true.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.sport.Message;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.data.sport.SportsFixtures;

import java.util.ArrayList;
import java.util.List;

/**
 * Der Ticker einer Sportart mit Spielen (Fußball, Tennis ...): die Spiele und die Hinweise dazu.
 */
public class MatchBasedSportsTicker implements SportTicker {

    private static final long serialVersionUID = 5911934658011733542L;

    private String sportTypeName;
    private String widgetId;
    private SportsFixtures fixtures;
    private final ArrayList<Message> messages = new ArrayList<Message>();

    @Override
    public String getSportTypeName() {
        return sportTypeName;
    }

    @Override
    public Sports getSport() {
        return Sports.getByType(sportTypeName);
    }

    public void setSport(final String sportTypeName) {
        this.sportTypeName = sportTypeName;
    }

    @Override
    public void setWidgetId(final String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetId() {
        return widgetId;
    }

    /**
     * The games, grouped.
     */
    public SportsFixtures getFixtures() {
        return fixtures;
    }

    /**
     * Alias of getFixtures; both return the same object.
     */
    public SportsFixtures getSchedule() {
        return fixtures;
    }

    public void setFixtures(final SportsFixtures fixtures) {
        this.fixtures = fixtures;
    }

    /**
     * Where the ticker is reloaded from.
     */
    public String getOriginUrl() {
        // Without fixtures there is no URL to reload from, so this gives null instead of failing.
        return fixtures != null ? fixtures.getOriginUrl() : null;
    }

    /**
     * The standings page of the league.
     */
    @Override
    public String getOverview() {
        return fixtures != null ? fixtures.getStandingsUrl() : null;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void addMessage(final Message message) {
        messages.add(message);
    }

    @Override
    public boolean isEmpty() {
        // Messages are not counted: a ticker with messages but no fixtures, or with empty
        // fixtures, is empty.
        return fixtures == null || fixtures.isEmpty();
    }
}
