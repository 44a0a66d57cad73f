/*
 * Ten static methods, each passing its argument unchanged to Tag.of and returning that result, so
 * every one of them yields the same tag for the same object; callers may use any of the names.
 */
package app.util2;

import de.eldelio.robotarms.util.Tag;

/**
 * Log tags of classes and objects; every method gives the same tag as {@link Tag#of(Object)}.
 */
public final class LogUtil {

    /**
     * Private and empty, so the class is never instantiated and only its static methods are used.
     */
    private LogUtil() {
    }

    public static String tagOf(Object object) {
        return Tag.of(object);
    }

    public static String getTag(Object object) {
        return Tag.of(object);
    }

    public static String tagFor(Object object) {
        return Tag.of(object);
    }

    public static String makeTag(Object object) {
        return Tag.of(object);
    }

    public static String getLogTag(Object object) {
        return Tag.of(object);
    }

    /**
     * Despite its name it accepts any Object, not only a class, and returns whatever Tag.of gives
     * for it.
     */
    public static String forClass(Object object) {
        return Tag.of(object);
    }

    public static String createTag(Object object) {
        return Tag.of(object);
    }

    public static String makeLogTag(Object object) {
        return Tag.of(object);
    }

    public static String tag(Object object) {
        return Tag.of(object);
    }

    public static String getTagOf(Object object) {
        return Tag.of(object);
    }
}
