/*
 * Holds one sport ticker entry of the configuration and converts it to and from a JSON object with
 * the keys type, layout, navigationId and optionTitle. fromJSON reads each key with a null default
 * and maps the layout name through Layout.getByLayoutName, while toJSON writes the fields back.
 * All fields are final, so an entry cannot change once built.
 */
package de.eldelio.ntv.data.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ein Sport-Ticker der Konfiguration: die Sportart (type), sein Layout auf der Startseite, die
 * Rubrik, die ein Klick öffnet, und der Titel seiner Option in den Einstellungen.
 */
public class Sportticker implements Tickers.Ticker {

    /**
     * These keys are shared by fromJSON and toJSON, so a written object reads back under the same
     * names.
     */
    private static final String JSON_TYPE = "type";
    private static final String JSON_LAYOUT = "layout";
    private static final String JSON_NAVIGATION_ID = "navigationId";
    private static final String JSON_OPTION_TITLE = "optionTitle";

    /**
     * Darstellung des Tickers, aus dem Attribut layout.
     */
    public enum Layout {
        SMALL("small"),
        LARGE("large");

        private final String layoutName;

        Layout(final String layoutName) {
            this.layoutName = layoutName;
        }

        public String getLayoutName() {
            return layoutName;
        }

        /**
         * Case is ignored; a null or unknown name gives null.
         */
        public static Layout getByLayoutName(final String name) {
            if (name != null) {
                for (final Layout layout : values()) {
                    // Matching ignores case, so "LARGE" and "Large" both give LARGE.
                    if (layout.layoutName.equalsIgnoreCase(name)) {
                        return layout;
                    }
                }
            }
            return null;
        }
    }

    private final String type;
    private final Layout layout;
    private final String navigationId;
    private final String optionTitle;

    public Sportticker(final String type, final Layout layout, final String navigationId, final String optionTitle) {
        this.type = type;
        this.layout = layout;
        this.navigationId = navigationId;
        this.optionTitle = optionTitle;
    }

    /**
     * Null for JSON without a type.
     */
    public static Sportticker fromJSON(final JSONObject json) {
        // optString with a null default gives null for a missing key, so JSON without a type
        // yields no ticker.
        final String type = json.optString(JSON_TYPE, null);
        if (type == null) {
            return null;
        }
        // An unknown or missing layout name becomes a null layout instead of failing; the other
        // absent fields also stay null.
        return new Sportticker(type, Layout.getByLayoutName(json.optString(JSON_LAYOUT, null)), json.optString(JSON_NAVIGATION_ID, null), json.optString(JSON_OPTION_TITLE, null));
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        // Type is written with put, while the other fields use putOpt, which skips null values.
        json.put(JSON_TYPE, type);
        // A null layout writes no key, and fromJSON reads that back as a null layout.
        json.putOpt(JSON_LAYOUT, layout != null ? layout.getLayoutName() : null);
        json.putOpt(JSON_NAVIGATION_ID, navigationId);
        json.putOpt(JSON_OPTION_TITLE, optionTitle);
        return json;
    }

    /**
     * The sport (see Sports.getByType).
     */
    @Override
    public String getType() {
        return type;
    }

    public Layout getLayout() {
        return layout;
    }

    @Override
    public String getNavigationId() {
        return navigationId;
    }

    public String getOptionTitle() {
        return optionTitle;
    }
}
