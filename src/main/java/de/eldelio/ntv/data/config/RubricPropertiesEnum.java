package de.eldelio.ntv.data.config;

/**
 * Properties einer Rubrik, die in eigene Felder übernommen werden.
 */
public enum RubricPropertiesEnum {
    ICON("icon"),
    AD_ZONE("adzone"),
    IVW_TAG("ivwtag");

    private final String name;

    RubricPropertiesEnum(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Case is ignored; a null or unknown key gives null.
     */
    public static RubricPropertiesEnum getByName(final String name) {
        if (name != null) {
            for (final RubricPropertiesEnum property : values()) {
                if (property.name.equalsIgnoreCase(name)) {
                    return property;
                }
            }
        }
        return null;
    }
}
