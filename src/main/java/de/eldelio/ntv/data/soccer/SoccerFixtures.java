/*
 * Cacheable container for one fixtures document: a title, round, document timestamp, standings,
 * live image and origin URLs, and the games. Games arrive either grouped, through addGroupOfGames,
 * or flat, through addGame. The two lists are independent, so a game added flat appears in no
 * group. isGroupsOfGamesEmpty tells callers whether any grouped content is present.
 */
package de.eldelio.ntv.data.soccer;

import android.util.Log;

import de.eldelio.ntv.data.CacheableItem;
import app.util2.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoccerFixtures extends CacheableItem implements Serializable {

    private static final String TAG = LogUtil.makeTag(SoccerFixtures.class);
    private String title = null;
    private boolean externalTicker;
    /**
     * A value of -1 marks the round as unset, and toString prints it as is.
     */
    private int round = -1;
    private List<GroupOfGames> groupsOfGames = new ArrayList<GroupOfGames>();
    /**
     * Stays 0 until setDocumentTimeStamp runs, and toString reports it as timestamp.
     */
    private long documentTimeStamp = 0;
    private String standingsUrl = null;
    private String liveImageUrl = null;
    private List<SoccerGame> games = new ArrayList<SoccerGame>();
    private String matchDayName = null;
    private String originUrl = null;

    public void setDocumentTimeStamp(long documentTimeStamp) {
        this.documentTimeStamp = documentTimeStamp;
    }

    public List<GroupOfGames> getGroupsOfGames() {
        return groupsOfGames;
    }

    public void addGroupOfGames(GroupOfGames group) {
        // The log line reads group.getTitle(), so a null group throws before the add.
        Log.d(TAG, "SoccerFixtures.addGroupOfGames: " + group.getTitle());
        this.groupsOfGames.add(group);
    }


    public void addGame(SoccerGame game) {
        this.games.add(game);
    }

    public String getStandingsUrl() {
        return standingsUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExternalTicker(boolean externalTicker) {
        this.externalTicker = externalTicker;
    }

    public boolean isExternalTicker() {
        return externalTicker;
    }

    public void setStandingsUrl(String standingsUrl) {
        this.standingsUrl = standingsUrl;
    }

    public void setLiveImageUrl(String liveImageUrl) {
        this.liveImageUrl = liveImageUrl;
    }

    public boolean isGroupsOfGamesEmpty() {
        // Counts both a null list and an empty list as empty.
        return groupsOfGames == null || groupsOfGames.isEmpty();
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setMatchDayName(String matchDayName) {
        this.matchDayName = matchDayName;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    @Override
    public String toString() {
        // fixtures counts groups, not flat games. For example, three groups plus ten flat games
        // prints fixtures=3.
        return "SoccerFixtures{" +
                "title='" + title + '\'' +
                ", timestamp=" + documentTimeStamp +
                ", round=" + round +
                ", fixtures=" + groupsOfGames.size() +
                '}';
    }
}
