package de.eldelio.ntv.enums;

/**
 * Platz eines Feeds in einer Rubrik: LEFT ist der Hauptfeed, RIGHT der Zusatzfeed, EXTERNAL eine
 * Webseite.
 */
public enum FeedLayout {
    UNSPECIFIED(null),
    LEFT("left"),
    RIGHT("right"),
    EXTERNAL("external");

    private final String attribute;

    FeedLayout(final String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    /**
     * Case is ignored; a null or unknown value gives UNSPECIFIED.
     */
    public static FeedLayout valueOfAttribute(final String value) {
        if (value != null) {
            for (final FeedLayout layout : values()) {
                if (layout.attribute != null && layout.attribute.equalsIgnoreCase(value)) {
                    return layout;
                }
            }
        }
        return UNSPECIFIED;
    }
}
