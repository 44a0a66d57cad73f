/*
 * Formula 1 ticker section holding an event name, a ticker URL and a driver ranking. The ticker
 * URL and the section's base URL stand in for each other when one is empty. The section counts as
 * empty while the ranking has no drivers.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.robotarms.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormulaOneSection extends Section {

    private String eventName = null;
    private String tickerUrl = null;
    private List<DriverInfo> ranking = new ArrayList<DriverInfo>();

    public FormulaOneSection() {
        super(Section.Type.FORMULA1_TICKER);
    }

    /**
     * Prefers the ticker URL and falls back to getBaseUrl, which in turn prefers the inherited
     * base URL.
     */
    public String getFullTickerUrl() {
        return StringUtils.firstNonEmpty(this.tickerUrl, getBaseUrl());
    }

    public void addDriver(DriverInfo driver) {
        this.ranking.add(driver);
    }

    /**
     * Shares the other section's ranking list instead of copying it, so later addDriver calls on
     * either section show in both.
     */
    public void copyFrom(FormulaOneSection section) {
        this.tickerUrl = section.tickerUrl;
        this.eventName = section.eventName;
        this.ranking = section.ranking;
    }

    @Override
    public void setType(Type type) {
        // nothing to do, we are always Formula1!
    }

    public void setTickerUrl(String tickerUrl) {
        this.tickerUrl = tickerUrl;
    }

    public String getEventName() {
        return this.eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public List<DriverInfo> getRanking() {
        return this.ranking;
    }

    @Override
    public String getBaseUrl() {
        return StringUtils.firstNonEmpty(super.getBaseUrl(), this.tickerUrl);
    }

    @Override
    public boolean isEmpty() {
        return this.ranking.isEmpty();
    }

    public static class DriverInfo implements Serializable {

        private String name;
        private String team;
        private String time;

        public DriverInfo(String name, String team, String time) {
            this.name = name;
            this.team = team;
            this.time = time;
        }

        public String getName() {
            return this.name;
        }

        public String getTeam() {
            return this.team;
        }

        public String getTime() {
            return this.time;
        }

    }

}
