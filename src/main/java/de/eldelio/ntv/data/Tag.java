/*
 * Holds one keyword of an article, with its identifier, display name and the URL of the page that
 * lists its articles; all three are fixed at construction.
 */
package de.eldelio.ntv.data;

import java.io.Serializable;

/**
 * Ein Schlagwort eines Artikels, mit der Seite, die alle Artikel dazu zeigt.
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = -1316498567004717420L;

    private final String identifier;
    private final String name;
    private final String url;

    public Tag(final String identifier, final String name, final String url) {
        this.identifier = identifier;
        this.name = name;
        this.url = url;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Alias of getUrl for callers that ask for a link.
     */
    public String getLink() {
        return url;
    }
}
