/*
 * Immutable base holding a pixel's four strings, which it writes to a JSONObject and reads back
 * from one. Subclasses add their own keys after calling super.toJSON() and the JSON constructor.
 */
package de.eldelio.ntv.data.tracking;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Gemeinsame Werte aller Tracking-Pixel: Name, Wert, auslösendes Ereignis ("view", "click" ...)
 * und Kommentar, wie sie Feed und Konfiguration liefern.
 */
public abstract class BasePixel implements Serializable {

    private static final long serialVersionUID = 2087653401128406541L;

    private static final String JSON_NAME = "name";
    private static final String JSON_VALUE = "value";
    private static final String JSON_EVENT = "event";
    private static final String JSON_COMMENT = "comment";

    private final String name;
    private final String value;
    private final String event;
    private final String comment;

    protected BasePixel(final String name, final String value, final String event, final String comment) {
        this.name = name;
        this.value = value;
        this.event = event;
        this.comment = comment;
    }

    /**
     * Reads what toJSON wrote.
     */
    protected BasePixel(final JSONObject json) {
        // optString with a null fallback gives null for a missing key, so a field that toJSON left
        // out comes back null.
        this(json.optString(JSON_NAME, null), json.optString(JSON_VALUE, null), json.optString(JSON_EVENT, null), json.optString(JSON_COMMENT, null));
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        // putOpt skips null values, so null fields are left out of the object rather than stored.
        json.putOpt(JSON_NAME, name);
        json.putOpt(JSON_VALUE, value);
        json.putOpt(JSON_EVENT, event);
        json.putOpt(JSON_COMMENT, comment);
        return json;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getEvent() {
        return event;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        // getClass() makes subclasses print their own simple name, for example
        // TechnicalServicePixel{name='adex', ...}.
        return getClass().getSimpleName() + "{name='" + name + "', value='" + value + "', event='" + event + "', comment='" + comment + "'}";
    }
}
