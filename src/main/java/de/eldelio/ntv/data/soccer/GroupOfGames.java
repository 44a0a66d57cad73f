/*
 * Holds one titled group of soccer games, with a description, conference and matchday links, and a
 * conference-live flag. Games are collected in insertion order through addGame, and getGames hands
 * back that same mutable list. The three create*LogoUrl methods pass a media base URL on to every
 * game in the list except SoccerConference entries. Call them only after all games have been
 * added, because games added later are not touched.
 */
package de.eldelio.ntv.data.soccer;

import android.util.Log;

import app.util2.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupOfGames implements Serializable {

    private static final String TAG = LogUtil.makeTag(GroupOfGames.class);
    private String title = null;
    private String description = null;
    private String conferenceUrl = null;
    private boolean conferenceLive = false;
    private boolean externalTicker;
    /**
     * Insertion-ordered and may mix plain games with SoccerConference entries; duplicates are
     * kept.
     */
    private List<SoccerGame> games = new ArrayList<SoccerGame>();
    private String matchdayUrl = null;
    private String standingUrl = null;
    private String liveImageUrl;

    public String getTitle() {
        return this.title;
    }

    public void addGame(SoccerGame game) {
        // The log message calls game.toString(), so a null game throws here before anything is
        // added.
        Log.d(TAG, "GroupOfGames.addGame: "+game.toString());
        this.games.add(game);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConferenceLive(boolean conferenceLive) {
        this.conferenceLive = conferenceLive;
    }

    public List<SoccerGame> getGames() {
        return games;
    }

    public void setConferenceUrl(String conferenceUrl) {
        this.conferenceUrl = conferenceUrl;
    }

    public void setExternalTicker(boolean externalTicker) {
        this.externalTicker = externalTicker;
    }

    public String getMatchdayUrl() {
        return matchdayUrl;
    }

    public void createSmallLogoUrl(String mediaBaseUrl) {
        for (int i = 0; i < games.size(); i++) {
            SoccerGame game = games.get(i);
            // Conference entries are skipped, so their team fields are never dereferenced. Every
            // other game needs both teams set, or the call throws.
            if (!(game instanceof SoccerConference)) {
                game.createSmallLogoUrl(mediaBaseUrl);
            }
        }
    }

    public String getStandingUrl() {
        return standingUrl;
    }

    public void createMediumLogoUrl(String mediaBaseUrl) {
        for (int i = 0; i < games.size(); i++) {
            SoccerGame game = games.get(i);
            if (!(game instanceof SoccerConference)) {
                game.createMediumLogoUrl(mediaBaseUrl);
            }
        }
    }

    public String getDescription() {
        return description;
    }

    public void createLargeLogoUrl(String mediaBaseUrl) {
        for (int i = 0; i < games.size(); i++) {
            SoccerGame game = games.get(i);
            if (!(game instanceof SoccerConference)) {
                game.createLargeLogoUrl(mediaBaseUrl);
            }
        }
    }

    public void setMatchdayUrl(String matchdayUrl) {
        this.matchdayUrl = matchdayUrl;
    }

    public void setStandingUrl(String standingUrl) {
        this.standingUrl = standingUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Prints the title, conference URL, live flag and each game's own toString. The
        // description and the matchday and standing URLs are left out.
        return "GroupOfGames{" +
                "title='" + title + '\'' +
                ", conferenceUrl='" + conferenceUrl + '\'' +
                ", conferenceLive=" + conferenceLive +
                ", games=" + games +
                '}';
    }
}
