package de.eldelio.ntv.data.config;

/**
 * Wann ein Menüeintrag im Menü gezeigt wird.
 */
public enum VisibilityPolicy {
    ALWAYS("always"),
    NEVER("never"),
    STICKY("sticky"),
    STICKY_TOP("stickytop");

    private final String name;

    VisibilityPolicy(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Case and underscores are ignored ("sticky_top" and "stickyTop" give STICKY_TOP); a null or
     * unknown name gives null.
     */
    public static VisibilityPolicy getByName(final String name) {
        if (name != null) {
            final String key = name.replace("_", "");
            for (final VisibilityPolicy policy : values()) {
                if (policy.name.equalsIgnoreCase(key)) {
                    return policy;
                }
            }
        }
        return null;
    }
}
