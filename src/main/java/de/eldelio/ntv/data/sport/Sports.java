package de.eldelio.ntv.data.sport;

/**
 * Sportarten der Sport-Ticker. Der Typname ist der Wert des type-Attributs im Ticker-Feed.
 */
public enum Sports {
    SOCCER("soccer"),
    TENNIS("tennis"),
    FORMULA1("formula1"),
    BOXING("boxing"),
    HANDBALL("handball"),
    ICE_HOCKEY("icehockey"),
    BASKETBALL("basketball"),
    DARTS("darts"),
    GENERIC("generic");

    private final String typeName;

    Sports(final String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Case is ignored and "football" counts as soccer; a null or unknown type gives GENERIC.
     */
    public static Sports getByType(final String type) {
        if (type != null) {
            if ("football".equalsIgnoreCase(type)) {
                return SOCCER;
            }
            for (final Sports sport : values()) {
                if (sport.typeName.equalsIgnoreCase(type)) {
                    return sport;
                }
            }
        }
        return GENERIC;
    }
}
