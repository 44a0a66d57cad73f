package de.eldelio.ntv.data.config;

/**
 * Layout einer Rubrik (Property "layout"): eine Liste (SINGLE) oder die Mediathek (MEDIA).
 */
public enum LayoutType {
    SINGLE("single"),
    MEDIA("media");

    private final String name;

    LayoutType(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Case is ignored; a null or unknown name gives null.
     */
    public static LayoutType getByName(final String name) {
        if (name != null) {
            for (final LayoutType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return null;
    }
}
