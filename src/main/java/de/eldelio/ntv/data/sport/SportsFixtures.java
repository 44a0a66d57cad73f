package de.eldelio.ntv.data.sport;

import de.eldelio.ntv.data.CacheableItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Der Inhalt eines Sport-Tickers: die Gruppen von Spielen und woher der Ticker geladen wird.
 */
public class SportsFixtures extends CacheableItem implements Serializable {

    private static final long serialVersionUID = 1816541346905017287L;

    private String sport;
    private String title;
    private String matchDayName;
    private long documentTimeStamp;
    private String originUrl;
    private String standingsUrl;
    private String liveImageUrl;
    private final List<GroupOfGames> groupsOfGames = new ArrayList<GroupOfGames>();
    private final List<Match> games = new ArrayList<Match>();

    /**
     * The sport as the feed names it (see Sports.getByType).
     */
    public String getSport() {
        return sport;
    }

    public void setSport(final String sport) {
        this.sport = sport;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getMatchDayName() {
        return matchDayName;
    }

    public void setMatchDayName(final String matchDayName) {
        this.matchDayName = matchDayName;
    }

    public long getDocumentTimeStamp() {
        return documentTimeStamp;
    }

    public void setDocumentTimeStamp(final long documentTimeStamp) {
        this.documentTimeStamp = documentTimeStamp;
    }

    /**
     * Where the ticker is loaded from, for refreshing it.
     */
    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(final String originUrl) {
        this.originUrl = originUrl;
    }

    public String getStandingsUrl() {
        return standingsUrl;
    }

    public void setStandingsUrl(final String standingsUrl) {
        this.standingsUrl = standingsUrl;
    }

    public String getLiveImageUrl() {
        return liveImageUrl;
    }

    public void setLiveImageUrl(final String liveImageUrl) {
        this.liveImageUrl = liveImageUrl;
    }

    /**
     * The groups in order, the list itself.
     */
    public List<GroupOfGames> getGroupsOfGames() {
        return groupsOfGames;
    }

    public void addGroupOfGames(final GroupOfGames group) {
        groupsOfGames.add(group);
    }

    /**
     * Games outside the groups (the newer feed lists them flat), the list itself.
     */
    public List<Match> getGames() {
        return games;
    }

    public void addGame(final Match game) {
        games.add(game);
    }

    public boolean isEmpty() {
        return groupsOfGames.isEmpty() && games.isEmpty();
    }
}
