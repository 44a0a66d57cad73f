/*
 * A titled link of a sports ticker; the title is fixed at construction, and the URL is null until
 * setUrl is called; getName returns the title.
 */
package de.eldelio.ntv.data.sport;

import java.io.Serializable;

/**
 * Ein Link eines Sport-Tickers (Spieltag, Tabelle ...).
 */
public class Link implements Serializable {

    private static final long serialVersionUID = -3346512370951063040L;

    private final String title;
    private String url;

    public Link(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
