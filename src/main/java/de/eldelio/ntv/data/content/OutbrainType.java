package de.eldelio.ntv.data.content;

/**
 * Ob unter einem Artikel Empfehlungen gezeigt werden: gar nicht, immer oder nur mit Zustimmung
 * zum Tracking (COMPLIANT).
 */
public enum OutbrainType {
    NONE("none"),
    DEFAULT("default"),
    COMPLIANT("compliant");

    private final String attributeValue;

    OutbrainType(final String attributeValue) {
        this.attributeValue = attributeValue;
    }

    /**
     * Case is ignored; a missing or unknown value gives NONE.
     */
    public static OutbrainType forAttributeValue(final String value) {
        if (value != null) {
            for (final OutbrainType type : values()) {
                if (type.attributeValue.equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return NONE;
    }
}
