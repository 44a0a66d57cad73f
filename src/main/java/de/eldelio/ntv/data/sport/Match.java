package de.eldelio.ntv.data.sport;

import de.eldelio.ntv.data.sport.ad.MatchAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein Spiel eines Sport-Tickers mit beiden Mannschaften (oder Spielern), Stand und Status.
 */
public class Match implements Serializable {

    private static final long serialVersionUID = -1340716046331823640L;

    private String id;
    private String date;
    private long timestamp;
    private long bestBefore;
    private String leagueName;
    private String pushTag;
    private boolean live;
    private String score;
    private String scoreInfo;
    private String status;
    private String secondaryStatus;
    private String tickerUrl;
    private boolean externalTicker;
    private Team homeTeam;
    private Team guestTeam;
    private MatchAd matchAd;
    private SoccerTickerData tickerData;
    private final List<String> scoresPerPeriod = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * The kick-off as the feed writes it.
     */
    public String getDate() {
        return date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Until when the data are current, in milliseconds.
     */
    public long getBestBefore() {
        return bestBefore;
    }

    public void setBestBefore(final long bestBefore) {
        this.bestBefore = bestBefore;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(final String leagueName) {
        this.leagueName = leagueName;
    }

    /**
     * The tag the push service sends the match's events under.
     */
    public String getPushTag() {
        return pushTag;
    }

    public void setPushTag(final String pushTag) {
        this.pushTag = pushTag;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(final boolean live) {
        this.live = live;
    }

    /**
     * The score, "home:guest".
     */
    public String getScore() {
        return score;
    }

    public void setScore(final String score) {
        this.score = score;
    }

    /**
     * The score at half time (or of the previous period), as the feed writes it.
     */
    public String getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(final String scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    /**
     * The scores of the periods (sets) one by one, "home:guest" each, the list itself.
     */
    public List<String> getScoresPerPeriod() {
        return scoresPerPeriod;
    }

    public void addScoresPerPeriod(final List<String> scores) {
        scoresPerPeriod.addAll(scores);
    }

    /**
     * The events of the game (goals, cards), null before they were loaded.
     */
    public SoccerTickerData getTickerData() {
        return tickerData;
    }

    public void setTickerData(final SoccerTickerData tickerData) {
        this.tickerData = tickerData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getSecondaryStatus() {
        return secondaryStatus;
    }

    public void setSecondaryStatus(final String secondaryStatus) {
        this.secondaryStatus = secondaryStatus;
    }

    public String getTickerUrl() {
        return tickerUrl;
    }

    public void setTickerUrl(final String tickerUrl) {
        this.tickerUrl = tickerUrl;
    }

    /**
     * The ticker is a web page rather than the app's own.
     */
    public boolean isExternalTicker() {
        return externalTicker;
    }

    public void setExternalTicker(final boolean externalTicker) {
        this.externalTicker = externalTicker;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(final Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Team getGuestTeam() {
        return guestTeam;
    }

    public void setGuestTeam(final Team guestTeam) {
        this.guestTeam = guestTeam;
    }

    /**
     * The betting odds shown with the match, null without.
     */
    public MatchAd getMatchAd() {
        return matchAd;
    }

    public void setMatchAd(final MatchAd matchAd) {
        this.matchAd = matchAd;
    }

    public void createSmallLogoUrl(final String urlBase) {
        if (homeTeam != null) {
            homeTeam.buildSmallLogoUrl(urlBase);
        }
        if (guestTeam != null) {
            guestTeam.buildSmallLogoUrl(urlBase);
        }
    }

    public void createMediumLogoUrl(final String urlBase) {
        if (homeTeam != null) {
            homeTeam.buildMediumLogoUrl(urlBase);
        }
        if (guestTeam != null) {
            guestTeam.buildMediumLogoUrl(urlBase);
        }
    }

    public void createLargeLogoUrl(final String urlBase) {
        if (homeTeam != null) {
            homeTeam.buildLargeLogoUrl(urlBase);
        }
        if (guestTeam != null) {
            guestTeam.buildLargeLogoUrl(urlBase);
        }
    }
}
