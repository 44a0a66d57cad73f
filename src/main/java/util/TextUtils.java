package util;

import java.util.Locale;

/**
 * Turns display names into the names the screen tracking reports.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Trimmed, lower case, with each run of whitespace as one "_": " Mein Abo " gives "mein_abo";
     * null gives "".
     */
    public static String toTrackingName(String name) {
        if (name == null) {
            return "";
        }
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "_");
    }

    public static String normalize(String name) {
        return toTrackingName(name);
    }

    public static String sanitize(String name) {
        return toTrackingName(name);
    }
}
