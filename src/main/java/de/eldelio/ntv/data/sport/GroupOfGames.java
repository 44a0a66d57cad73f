/*
 * Holds the games of one matchday or round as an ordered list of Match objects, along with its
 * links and the conference stream's URL and live flag. The external-ticker setter and the logo-URL
 * builders pass their value on to every game already in the list. A game added after such a call
 * keeps its own flag and logo URLs. getName and getUrl return the same fields as getTitle and
 * getGroupUrl.
 */
package de.eldelio.ntv.data.sport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Die Spiele eines Spieltags oder einer Runde, mit Links (Spieltag, Tabelle) und der Konferenz.
 */
public class GroupOfGames implements Serializable {

    private static final long serialVersionUID = -4651007411373303093L;

    private String title;
    private String description;
    private String groupUrl;
    private String conferenceUrl;
    private boolean conferenceLive;
    private boolean externalTicker;
    /**
     * Final and filled only through addGame, so the pass-on methods reach every game added so far,
     * in the order added.
     */
    private final List<Match> games = new ArrayList<Match>();
    private final List<Link> links = new ArrayList<Link>();

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public String getUrl() {
        return groupUrl;
    }

    public void setGroupUrl(final String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public String getConferenceUrl() {
        return conferenceUrl;
    }

    public void setConferenceUrl(final String conferenceUrl) {
        this.conferenceUrl = conferenceUrl;
    }

    public boolean isConferenceLive() {
        return conferenceLive;
    }

    public void setConferenceLive(final boolean conferenceLive) {
        this.conferenceLive = conferenceLive;
    }

    public boolean isExternalTicker() {
        return externalTicker;
    }

    /**
     * Also marks every game, so each opens its ticker as a web page.
     */
    public void setExternalTicker(final boolean externalTicker) {
        this.externalTicker = externalTicker;
        // The group's own flag is stored first, then copied to each game; with no games yet, only
        // the group's flag changes.
        for (final Match game : games) {
            game.setExternalTicker(externalTicker);
        }
    }

    /**
     * The games in order, the list itself.
     */
    public List<Match> getGames() {
        return games;
    }

    public void addGame(final Match game) {
        games.add(game);
    }

    public List<Link> getLinks() {
        return links;
    }

    public void addLink(final Link link) {
        links.add(link);
    }

    /**
     * Calls each game's createSmallLogoUrl, which builds the URL for the home and guest team when
     * they are set; the medium and large variants below work the same way.
     */
    public void createSmallLogoUrls(final String urlBase) {
        for (final Match game : games) {
            game.createSmallLogoUrl(urlBase);
        }
    }

    public void createMediumLogoUrls(final String urlBase) {
        for (final Match game : games) {
            game.createMediumLogoUrl(urlBase);
        }
    }

    public void createLargeLogoUrls(final String urlBase) {
        for (final Match game : games) {
            game.createLargeLogoUrl(urlBase);
        }
    }
}
