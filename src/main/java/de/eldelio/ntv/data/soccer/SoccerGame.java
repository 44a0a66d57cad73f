/*
 * Models one soccer match: two teams, full-time and half-time scores, date, league and matchday
 * names, URLs for ticker, formations, table, fixtures and schedule, and optional ticker and
 * formation payloads. It can be passed as a Parcelable and is also Serializable. Identity rests on
 * the date plus both teams, so two instances built at different times compare equal when those
 * agree. updateFrom then merges in only the fields the other instance actually carries. The logo
 * methods just forward a media base URL to both teams.
 */
package de.eldelio.ntv.data.soccer;

import android.os.Parcel;
import android.os.Parcelable;

import de.eldelio.robotarms.util.StringUtil;

import java.io.Serializable;

public class SoccerGame implements Parcelable, Serializable {

    /**
     * Parcelable requires this factory. It rebuilds a game through the private Parcel constructor.
     */
    public static final Creator<SoccerGame> CREATOR = new Creator<SoccerGame>() {
        @Override
        public SoccerGame createFromParcel(Parcel source) {
            return new SoccerGame(source);
        }

        @Override
        public SoccerGame[] newArray(int size) {
            return new SoccerGame[size];
        }
    };

    private SoccerTeam homeTeam = null;
    private SoccerTeam guestTeam = null;
    private String id = null;
    private String scoreHalfTime = null;
    private String score = null;
    private String tickerUrl = null;
    private String formationUrl = null;
    private boolean live;
    private SoccerTickerData tickerData = null;
    private SoccerMatchFormations matchFormations = null;
    private String date = null;
    private String tableUrl = null;

    private String leagueName = null;

    private String fixturesUrl = null;
    private String matchDayName = null;
    private boolean externalTicker;
    private String scheduleUrl = null;

    public SoccerGame() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side alone
     * shifts every later value onto the wrong field.
     */
    private SoccerGame(Parcel in) {
        homeTeam = in.readParcelable(SoccerTeam.class.getClassLoader());
        guestTeam = in.readParcelable(SoccerTeam.class.getClassLoader());
        id = in.readString();
        scoreHalfTime = in.readString();
        score = in.readString();
        tickerUrl = in.readString();
        formationUrl = in.readString();
        // One byte per boolean: 1 means true and any other value means false.
        live = (in.readByte()==1);
        tickerData = in.readParcelable(SoccerTickerData.class.getClassLoader());
        matchFormations = in.readParcelable(SoccerMatchFormations.class.getClassLoader());
        date = in.readString();
        tableUrl = in.readString();
        leagueName = in.readString();
        fixturesUrl = in.readString();
        matchDayName = in.readString();
        scheduleUrl = in.readString();
    }


    /**
     * Both teams must be set, or this throws NullPointerException. The medium and small variants
     * below have the same precondition.
     */
    public void createLargeLogoUrl(String mediaBaseUrl) {
        homeTeam.buildLargeLogoUrl(mediaBaseUrl);
        guestTeam.buildLargeLogoUrl(mediaBaseUrl);
    }

    public void createMediumLogoUrl(String mediaBaseUrl) {
        homeTeam.buildMediumLogoUrl(mediaBaseUrl);
        guestTeam.buildMediumLogoUrl(mediaBaseUrl);
    }

    public void createSmallLogoUrl(String mediaBaseUrl) {
        homeTeam.buildSmallLogoUrl(mediaBaseUrl);
        guestTeam.buildSmallLogoUrl(mediaBaseUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Games are equal when their dates match (null counts as empty) and both teams are
        // non-null and equal under SoccerTeam.equals. So a game with a null home or guest team
        // equals only itself, through the identity check.
        if (this == o) return true;
        if (!(o instanceof SoccerGame)) return false;
        SoccerGame soccerGame = (SoccerGame) o;
        return StringUtil.nullToEmpty(date).equals(StringUtil.nullToEmpty(soccerGame.date)) &&
                homeTeam != null && homeTeam.equals(soccerGame.homeTeam) &&
                guestTeam != null && guestTeam.equals(soccerGame.guestTeam);
    }

    @Override
    public int hashCode() {
        // Only the date is hashed (null as empty). This stays consistent with equals because equal
        // games always share a date. Games on the same day simply land in the same bucket.
        return StringUtil.nullToEmpty(date).hashCode();
    }

    public String getDate() {
        return date;
    }

    public String getFixturesUrl() {
        return fixturesUrl;
    }

    public String getFormationUrl() {
        return formationUrl;
    }

    public SoccerTeam getGuestTeam() {
        return guestTeam;
    }

    public SoccerTeam getHomeTeam() {
        return homeTeam;
    }

    public String getId() {
        return id;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getMatchDayName() {
        return matchDayName;
    }

    public SoccerMatchFormations getMatchFormations() {
        return matchFormations;
    }

    public String getScheduleUrl() {
        return scheduleUrl;
    }

    public String getScore() {
        return score;
    }

    public String getScoreHalfTime() {
        // A null half-time score is replaced with the placeholder, and the placeholder is stored.
        // After the first call, writeToParcel and updateFrom therefore see the placeholder rather
        // than null.
        if (scoreHalfTime == null) {
            scoreHalfTime = "(- : -)";
        }
        return scoreHalfTime;
    }

    public String getTableUrl() {
        return tableUrl;
    }

    public SoccerTickerData getTickerData() {
        return tickerData;
    }

    public String getTickerUrl() {
        return tickerUrl;
    }

    public boolean hasMatchFormations() {
        return matchFormations != null;
    }

    public boolean hasTickerData() {
        return tickerData != null;
    }

    public boolean isExternalTicker() {
        return externalTicker;
    }

    public boolean isLive() {
        return live;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExternalTicker(boolean externalTicker) {
        this.externalTicker = externalTicker;
    }

    public void setFixturesUrl(String fixturesUrl) {
        this.fixturesUrl = fixturesUrl;
    }

    public void setFormationUrl(String formationUrl) {
        this.formationUrl = formationUrl;
    }

    public void setGuestTeam(SoccerTeam guestTeam) {
        this.guestTeam = guestTeam;
    }

    public void setHomeTeam(SoccerTeam homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setMatchDayName(String matchDayName) {
        this.matchDayName = matchDayName;
    }

    public void setMatchFormations(SoccerMatchFormations matchFormations) {
        this.matchFormations = matchFormations;
    }

    public void setScheduleUrl(String scheduleUrl) {
        this.scheduleUrl = scheduleUrl;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreHalfTime(String score) {
        this.scoreHalfTime = score;
    }

    public void setTableUrl(String tableUrl) {
        this.tableUrl = tableUrl;
    }

    public void setTickerData(SoccerTickerData tickerData) {
        this.tickerData = tickerData;
    }

    public void setTickerUrl(String tickerUrl) {
        this.tickerUrl = tickerUrl;
    }

    /**
     * Merges a newer game into this one. Each non-null field of that overwrites the matching field
     * here, and null fields keep the old value. For example, if this has score 1:0 and a ticker
     * URL, and that has score 2:0 and no ticker URL, the result has 2:0 and the old ticker URL.
     * live is always copied and externalTicker never is. A null argument changes nothing.
     */
    public void updateFrom(SoccerGame that) {
        if (that != null) {
            if (that.homeTeam != null) {
                this.homeTeam = that.homeTeam;
            }
            if (that.guestTeam != null) {
                this.guestTeam = that.guestTeam;
            }
            if (that.scoreHalfTime != null) {
                this.scoreHalfTime = that.scoreHalfTime;
            }
            if (that.score != null) {
                this.score = that.score;
            }
            if (that.tickerUrl != null) {
                this.tickerUrl = that.tickerUrl;
            }
            if (that.formationUrl != null) {
                this.formationUrl = that.formationUrl;
            }
            // The primitive flag has no unset state to test, so it is copied unconditionally, and
            // a newer game with live false clears a live state.
            this.live = that.live;
            if (that.tickerData != null) {
                this.tickerData = that.tickerData;
            }
            if (that.matchFormations != null) {
                this.matchFormations = that.matchFormations;
            }
            if (that.date != null) {
                this.date = that.date;
            }
            if (that.tableUrl != null) {
                this.tableUrl = that.tableUrl;
            }
            if (that.leagueName != null) {
                this.leagueName = that.leagueName;
            }
            if (that.fixturesUrl != null) {
                this.fixturesUrl = that.fixturesUrl;
            }
            if (that.matchDayName != null) {
                this.matchDayName = that.matchDayName;
            }
            if (that.scheduleUrl != null) {
                this.scheduleUrl = that.scheduleUrl;
            }
            if (that.id != null) {
                this.id = that.id;
            }

        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records each nested object's class, so readParcelable can rebuild
        // it with the given class loader. A null team is written and read back as null.
        dest.writeParcelable(homeTeam, flags);
        dest.writeParcelable(guestTeam, flags);
        dest.writeString(id);
        dest.writeString(scoreHalfTime);
        dest.writeString(score);
        dest.writeString(tickerUrl);
        dest.writeString(formationUrl);
        // Written as a single byte, 1 or 0, matching the read in the Parcel constructor.
        dest.writeByte((byte)((live)?1:0));
        dest.writeParcelable(tickerData, flags);
        dest.writeParcelable(matchFormations, flags);
        dest.writeString(date);
        dest.writeString(tableUrl);
        dest.writeString(leagueName);
        dest.writeString(fixturesUrl);
        dest.writeString(matchDayName);
        dest.writeString(scheduleUrl);
    }
}
