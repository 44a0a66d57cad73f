/*
 * Parses a styles JSON stream into three maps that the getters hand out as they are, not as
 * copies, so they stay empty until parseJson has run. Each call adds to the same maps, and a name
 * seen again replaces the earlier entry. Sections that are absent are skipped, while an entry
 * inside a present section that is not an object stops the parse with a JSONException.
 */
package de.eldelio.ntv.styles;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the styles JSON: "colors" (name to {"light", "dark"}), "constants" (name to value) and
 * "styles" (style name to its attributes).
 */
public class StyleParser {

    private final Map<String, ColorDefinition> colorDefinitions = new HashMap<String, ColorDefinition>();
    private final Map<String, String> constants = new HashMap<String, String>();
    private final Map<String, Map<String, String>> styles = new HashMap<String, Map<String, String>>();

    /**
     * Missing sections leave their map empty. An unreadable stream or malformed JSON throws a
     * JSONException.
     */
    public void parseJson(final InputStream inputStream) throws JSONException {
        // The whole stream is read into one string first, because JSONObject parses text, not
        // streams.
        final JSONObject json = new JSONObject(read(inputStream));
        final JSONObject colors = json.optJSONObject("colors");
        if (colors != null) {
            for (final Iterator<String> names = colors.keys(); names.hasNext(); ) {
                final String name = names.next();
                // getJSONObject throws if a colour entry is not an object, for example "red":
                // "#FF0000", which ends parsing part way with the maps partly filled.
                final JSONObject color = colors.getJSONObject(name);
                // A missing "light" or "dark" key becomes null here, and getDarkColor then falls
                // back to the light value.
                colorDefinitions.put(name, new ColorDefinition(color.optString("light", null), color.optString("dark", null)));
            }
        }
        final JSONObject constantsJson = json.optJSONObject("constants");
        if (constantsJson != null) {
            constants.putAll(toMap(constantsJson));
        }
        final JSONObject stylesJson = json.optJSONObject("styles");
        if (stylesJson != null) {
            for (final Iterator<String> names = stylesJson.keys(); names.hasNext(); ) {
                final String name = names.next();
                styles.put(name, toMap(stylesJson.getJSONObject(name)));
            }
        }
    }

    private static Map<String, String> toMap(final JSONObject json) {
        final Map<String, String> map = new HashMap<String, String>();
        for (final Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            // optString turns any value into text, so a number 12 is stored as "12".
            map.put(key, json.optString(key));
        }
        return map;
    }

    private static String read(final InputStream inputStream) throws JSONException {
        final StringBuilder sb = new StringBuilder();
        // Closing the reader through try-with-resources also closes the caller's stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (final IOException e) {
            // An IOException is rethrown as a JSONException carrying only its message, so callers
            // catch one exception type.
            throw new JSONException("styles not readable: " + e.getMessage());
        }
        return sb.toString();
    }

    public Map<String, ColorDefinition> getColorDefinitions() {
        return colorDefinitions;
    }

    public Map<String, String> getConstants() {
        return constants;
    }

    public Map<String, Map<String, String>> getStyles() {
        return styles;
    }
}
