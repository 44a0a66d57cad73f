/*
 * Holds a race ticker: the sport type name, a widget id, a ticker URL, the event's name, status
 * and info text, a live flag, and three lists of driver results, messages and links that only grow
 * through their add methods. DriverInfo is an unchangeable result row filled entirely through its
 * constructor. getSport resolves the stored name through Sports.getByType on every call. The
 * setSport(Sports) overload stores that sport's type name, so both setters fill the same field.
 * getUrl and getOverview both return the ticker URL.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.sport.Link;
import de.eldelio.ntv.data.sport.Message;
import de.eldelio.ntv.data.sport.Sports;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Der Ticker eines Rennens (Formel 1): Rennen, Stand der Fahrer, Hinweise und Links.
 */
public class MotorSportsTicker implements SportTicker {

    private static final long serialVersionUID = -2108934427760838317L;

    /**
     * Ein Fahrer im Ergebnis.
     */
    public static class DriverInfo implements Serializable {

        private static final long serialVersionUID = 7312063218120414101L;

        private final int rank;
        private final String name;
        private final String team;
        private final String time;
        private final int pitStops;
        private final int rounds;
        private final String countryName;
        private final String countryCode;

        /**
         * All eight values are set at once. Because every field is final, a row cannot change
         * after it is created. The time and the country are kept as the given strings, not parsed.
         */
        public DriverInfo(final int rank, final String name, final String team, final String time, final int pitStops, final int rounds, final String countryName, final String countryCode) {
            this.rank = rank;
            this.name = name;
            this.team = team;
            this.time = time;
            this.pitStops = pitStops;
            this.rounds = rounds;
            this.countryName = countryName;
            this.countryCode = countryCode;
        }

        public int getRank() {
            return rank;
        }

        public String getName() {
            return name;
        }

        public String getTeam() {
            return team;
        }

        public String getTime() {
            return time;
        }

        public int getPitStops() {
            return pitStops;
        }

        public int getRounds() {
            return rounds;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }

    private String sportTypeName;
    private String widgetId;
    private String tickerUrl;
    private String eventName;
    private String eventDetail;
    private String eventInfoText;
    /**
     * False until setLive(true) is called; isEmpty ignores it.
     */
    private boolean live;
    /**
     * Holds the drivers in the order addRank was called. Nothing sorts the list by the rank field.
     */
    private final List<DriverInfo> ranking = new ArrayList<DriverInfo>();
    private final List<Message> messages = new ArrayList<Message>();
    private final List<Link> links = new ArrayList<Link>();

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

    public void setSport(final Sports sport) {
        // The sport must not be null, because getTypeName is called on it and would throw a
        // NullPointerException.
        setSport(sport.getTypeName());
    }

    @Override
    public void setWidgetId(final String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetId() {
        return widgetId;
    }

    /**
     * The page of the race.
     */
    public String getUrl() {
        return tickerUrl;
    }

    @Override
    public String getOverview() {
        return tickerUrl;
    }

    public void setTickerUrl(final String tickerUrl) {
        this.tickerUrl = tickerUrl;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(final String eventName) {
        this.eventName = eventName;
    }

    /**
     * The status of the race.
     */
    public String getEventDetail() {
        return eventDetail;
    }

    public void setEventDetail(final String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public String getEventInfoText() {
        return eventInfoText;
    }

    public void setEventInfoText(final String eventInfoText) {
        this.eventInfoText = eventInfoText;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(final boolean live) {
        this.live = live;
    }

    /**
     * The drivers in the order of the result, the list itself.
     */
    public List<DriverInfo> getRanking() {
        return ranking;
    }

    public void addRank(final DriverInfo driver) {
        ranking.add(driver);
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void addMessage(final Message message) {
        messages.add(message);
    }

    public List<Link> getLinks() {
        return links;
    }

    public void addLink(final Link link) {
        links.add(link);
    }

    /**
     * Without a race and a result there is nothing to show.
     */
    @Override
    public boolean isEmpty() {
        return eventName == null && ranking.isEmpty() && eventInfoText == null;
    }
}
