/*
 * Holds the properties of one configuration entry as a string map that keeps its insertion order,
 * with a name and named nested Properties of the same kind. fromJSON and toJSON read and write the
 * form {name, values, subProperties}, with each sub-property nested in that same form, so a tree
 * can be stored and rebuilt. clone copies the whole tree, so changing a copy's sub-properties
 * leaves the original alone.
 */
package de.eldelio.ntv.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Eigenschaften aus der Konfiguration (ntv:properties): Schlüssel und Werte in Reihenfolge der
 * Datei, dazu benannte Unter-Properties.
 */
public class Properties extends LinkedHashMap<String, String> implements Cloneable {

    private static final long serialVersionUID = -1629342536497120744L;

    /**
     * The three JSON keys are shared by fromJSON and toJSON; renaming one means JSON written
     * before the change no longer reads back.
     */
    private static final String JSON_NAME = "name";
    private static final String JSON_VALUES = "values";
    private static final String JSON_SUB_PROPERTIES = "subProperties";

    private final String name;
    /**
     * Not final, so that clone can give the copy its own map instead of the one it shares after
     * super.clone.
     */
    private LinkedHashMap<String, Properties> subProperties = new LinkedHashMap<String, Properties>();

    public Properties(final String name) {
        this.name = name;
    }

    /**
     * Both maps must be non-null, as putAll throws a NullPointerException on null; the
     * sub-properties are stored as the same objects, not copies.
     */
    public Properties(final String name, final Map<String, String> values, final Map<String, Properties> subProperties) {
        this(name);
        putAll(values);
        this.subProperties.putAll(subProperties);
    }

    public String getName() {
        return name;
    }

    /**
     * The named sub-properties, the map itself.
     */
    public Map<String, Properties> getSubProperties() {
        return subProperties;
    }

    /**
     * Removes all values and sub-properties.
     */
    public void reset() {
        clear();
        subProperties.clear();
    }

    /**
     * Null for null JSON or JSON that does not read.
     */
    public static Properties fromJSON(final JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing name gives null, and toJSON then leaves the name out again.
        final Properties properties = new Properties(json.optString(JSON_NAME, null));
        final JSONObject values = json.optJSONObject(JSON_VALUES);
        if (values != null) {
            for (final Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                // Each value is stored in its string form, so a number 5 in the JSON comes back as
                // "5".
                properties.put(key, values.optString(key));
            }
        }
        final JSONObject subs = json.optJSONObject(JSON_SUB_PROPERTIES);
        if (subs != null) {
            for (final Iterator<String> keys = subs.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                // An entry that is not a JSON object yields null here and is skipped, so its key
                // is lost.
                final Properties sub = fromJSON(subs.optJSONObject(key));
                if (sub != null) {
                    properties.subProperties.put(key, sub);
                }
            }
        }
        return properties;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        // putOpt writes nothing for a null name, which fromJSON reads back as null.
        json.putOpt(JSON_NAME, name);
        // The map itself holds the plain values; sub-properties live in their own field, so they
        // are not part of this object.
        json.put(JSON_VALUES, new JSONObject(this));
        final JSONObject subs = new JSONObject();
        for (final Map.Entry<String, Properties> entry : subProperties.entrySet()) {
            subs.put(entry.getKey(), entry.getValue().toJSON());
        }
        // Written even when empty, so the output always has all three keys apart from a null name.
        json.put(JSON_SUB_PROPERTIES, subs);
        return json;
    }

    /**
     * A deep copy: the sub-properties are copied as well.
     */
    @Override
    public Properties clone() {
        final Properties copy = (Properties) super.clone();
        // Without this, super.clone would leave copy and original sharing one sub-property map,
        // and a put on one would show in the other.
        copy.subProperties = new LinkedHashMap<String, Properties>();
        for (final Map.Entry<String, Properties> entry : subProperties.entrySet()) {
            copy.subProperties.put(entry.getKey(), entry.getValue().clone());
        }
        return copy;
    }
}
