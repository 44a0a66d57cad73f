package de.eldelio.ntv.data.content;

/**
 * Sonder-Layout eines Teasers (Attribut ntv:layout).
 */
public enum LayoutTypeEnum {
    DEFAULT("default"),
    COMMERZBANK("commerzbank");

    private final String name;

    LayoutTypeEnum(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Case is ignored; a null or unknown name gives null.
     */
    public static LayoutTypeEnum getByName(final String name) {
        if (name != null) {
            for (final LayoutTypeEnum type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return null;
    }
}
