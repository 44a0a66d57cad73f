package logtags;

import de.eldelio.robotarms.util.Tag;

/**
 * Log tags of classes and objects, as {@link Tag#of(Object)} makes them.
 */
public final class LogTag {

    private LogTag() {
    }

    public static String of(Object object) {
        return Tag.of(object);
    }
}
