package logtag;

import de.eldelio.robotarms.util.Tag;

/**
 * Log tags of classes and objects, as {@link Tag#of(Object)} makes them.
 */
public final class LogTagHelper {

    private LogTagHelper() {
    }

    public static String makeTag(Object object) {
        return Tag.of(object);
    }

    public static String getTag(Object object) {
        return Tag.of(object);
    }

    public static String createTag(Object object) {
        return Tag.of(object);
    }
}
