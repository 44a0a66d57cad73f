/*
 * Holds the display settings of one widget, keyed by its widget id; every field except the id and
 * the configured flag is final. The package-private constructor builds a default set with the
 * configured flag off. The public constructor stores what it is given and sets the flag on, and
 * the DAO uses it for every row it loads. FontSizeConverter turns the font size into its enum
 * constant name for storage and back again.
 */
package de.eldelio.ntv.widget.config;

import de.eldelio.ntv.appframe.FontSize;

import app.util2.CommonUtils;

public class WidgetConfiguration {
    private int widgetId;

    private final String rubricId;
    private final FontSize fontSize;
    private final int transparency;
    private final boolean filterVideos;
    private final boolean filterImageGalleries;
    private final boolean showTeaserImages;
    private final boolean showWeather;
    private final String weatherKey;

    /**
     * Not stored. The DAO binds only the nine other fields, so this flag exists only in memory and
     * depends on which constructor or call produced the object.
     */
    private boolean isConfigured;

    /**
     * Defaults for a widget with no stored row. The flag stays false until setConfigured is
     * called.
     */
    WidgetConfiguration(int widgetId) {
        this.widgetId = widgetId;
        rubricId = "topnews";
        fontSize = FontSize.NORMAL;
        transparency = 10;
        filterVideos = false;
        filterImageGalleries = false;
        showTeaserImages = true;
        showWeather = false;
        weatherKey = null;
        isConfigured = false;
    }

    /**
     * Every argument is kept as given, nulls included. The DAO's read path passes a NULL rubric or
     * weather key straight through as null.
     */
    public WidgetConfiguration(int widgetId, String rubricId, FontSize fontSize, int transparency,
                               boolean filterVideos, boolean filterImageGalleries,
                               boolean showTeaserImages, boolean showWeather,
                               String weatherKey) {
        this.widgetId = widgetId;
        this.rubricId = rubricId;
        this.fontSize = fontSize;
        this.transparency = transparency;
        this.filterVideos = filterVideos;
        this.filterImageGalleries = filterImageGalleries;
        this.showTeaserImages = showTeaserImages;
        this.showWeather = showWeather;
        this.weatherKey = weatherKey;
        isConfigured = true;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getRubricId() {
        return rubricId;
    }

    public int getTransparency() {
        return transparency;
    }

    public String getWeatherKey() {
        return weatherKey;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public boolean isConfigured() {
        return isConfigured;
    }

    public boolean isFilterImageGalleries() {
        return filterImageGalleries;
    }

    public boolean isFilterVideos() {
        return filterVideos;
    }

    public boolean isShowTeaserImages() {
        return showTeaserImages;
    }

    public boolean isShowWeather() {
        return showWeather;
    }

    /**
     * One-way switch, since no member resets the flag to false.
     */
    public void setConfigured() {
        isConfigured = true;
    }

    /**
     * Konverter und Factory für FontSize
     */
    public static class FontSizeConverter {
        /**
         * Enum.valueOf throws IllegalArgumentException for a string that names no constant. A
         * stored value outside the enum therefore makes the row read fail rather than fall back.
         */
        public FontSize fromString(String fontSizeString) {
            // a NULL column falls back to the default size
            return (FontSize) CommonUtils.coalesce(
                    fontSizeString != null ? FontSize.valueOf(fontSizeString) : null, FontSize.NORMAL);
        }

        /**
         * Null stays null so the DAO binds SQL NULL. Otherwise the constant's exact name is
         * stored, which is the form fromString reads back: FontSize.NORMAL becomes "NORMAL" and
         * returns as NORMAL.
         */
        public String toStringRepresentation(FontSize fontSize) {
            if (fontSize == null) {
                return null;
            }
            return fontSize.name();
        }
    }
}
