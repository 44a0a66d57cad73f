package de.eldelio.ntv.styles;

/**
 * A named colour of the styles, with its value in the light and in the dark theme ("#RRGGBB" or
 * a reference to another colour).
 */
public class ColorDefinition {

    private final String lightColor;
    private final String darkColor;

    public ColorDefinition(final String lightColor, final String darkColor) {
        this.lightColor = lightColor;
        this.darkColor = darkColor;
    }

    public String getLightColor() {
        return lightColor;
    }

    /**
     * The light colour when no dark one is given.
     */
    public String getDarkColor() {
        return darkColor != null ? darkColor : lightColor;
    }
}
