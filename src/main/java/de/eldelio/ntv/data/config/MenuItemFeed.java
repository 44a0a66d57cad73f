/*
 * Holds one feed of a rubric (name, URL and layout), which can be written to and read back from a
 * JSON object or passed between screens as a Serializable extra in a Bundle. The JSON constructor
 * reads the keys that toJSON writes, so the two must stay in step. Layout is never null, because
 * null becomes UNSPECIFIED.
 */
package de.eldelio.ntv.data.config;

import android.os.Bundle;

import de.eldelio.ntv.enums.FeedLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Ein Feed einer Rubrik: Name, URL und Platz (Hauptfeed LEFT, Zusatzfeed RIGHT, Webseite
 * EXTERNAL).
 */
public class MenuItemFeed implements Serializable, Cloneable {

    private static final long serialVersionUID = -4427406094866420349L;

    /**
     * The class's canonical name is the Bundle key, so putIntoBundle and getFromBundle share it;
     * moving or renaming the class changes the key.
     */
    public static final String EXTRA_MENU_ITEM_FEED = MenuItemFeed.class.getCanonicalName();

    private static final String JSON_NAME = "name";
    private static final String JSON_URL = "url";
    private static final String JSON_LAYOUT = "layout";

    private String name;
    private String url;
    private FeedLayout feedLayout;

    public MenuItemFeed(final String name, final String url, final FeedLayout feedLayout) {
        this.name = name;
        this.url = url;
        // Keeping feedLayout non-null lets toJSON call getAttribute without a check.
        this.feedLayout = feedLayout != null ? feedLayout : FeedLayout.UNSPECIFIED;
    }

    /**
     * Reads what toJSON wrote.
     */
    public MenuItemFeed(final JSONObject json) {
        // A missing key gives null, and putOpt in toJSON skips null values, so a null name or URL
        // round-trips as an absent key.
        this(json.optString(JSON_NAME, null), json.optString(JSON_URL, null), FeedLayout.valueOfAttribute(json.optString(JSON_LAYOUT, null)));
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        json.putOpt(JSON_NAME, name);
        json.putOpt(JSON_URL, url);
        json.putOpt(JSON_LAYOUT, feedLayout.getAttribute());
        return json;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * What the feed loads, as the key of its cached content: its URL.
     */
    public String getItem() {
        return url;
    }

    public FeedLayout getFeedLayout() {
        return feedLayout;
    }

    public FeedLayout getLayout() {
        return feedLayout;
    }

    /**
     * Returns the bundle, a new one for null.
     */
    public Bundle putIntoBundle(final Bundle bundle) {
        final Bundle result = bundle != null ? bundle : new Bundle();
        result.putSerializable(EXTRA_MENU_ITEM_FEED, this);
        return result;
    }

    /**
     * Null for a null bundle or one without a feed.
     */
    public static MenuItemFeed getFromBundle(final Bundle bundle) {
        // The cast throws ClassCastException if another type was stored under this key.
        return bundle != null ? (MenuItemFeed) bundle.getSerializable(EXTRA_MENU_ITEM_FEED) : null;
    }

    public static MenuItemFeed fromBundle(final Bundle bundle) {
        return getFromBundle(bundle);
    }

    @Override
    public MenuItemFeed clone() {
        try {
            // A shallow copy, so setUrl on the copy leaves the original's URL unchanged.
            return (MenuItemFeed) super.clone();
        } catch (final CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MenuItemFeed{name='" + name + "', url='" + url + "', layout=" + feedLayout + "}";
    }
}
