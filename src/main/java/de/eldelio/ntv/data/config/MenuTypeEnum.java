package de.eldelio.ntv.data.config;

/**
 * Art eines Menüs: das volle Menü, das kurze (Leiste) oder ein Untermenü.
 */
public enum MenuTypeEnum {
    FULL("full"),
    SHORT("short"),
    SUB("sub");

    private final String name;

    MenuTypeEnum(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Case is ignored; a null or unknown name gives null.
     */
    public static MenuTypeEnum getByName(final String name) {
        if (name != null) {
            for (final MenuTypeEnum type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return null;
    }
}
