package ke;

import de.eldelio.robotarms.util.Tag;

/**
 * Log tags of classes and objects, as {@link Tag#of(Object)} makes them.
 */
public final class LogTags {

    private LogTags() {
    }

    public static String tagFor(Object object) {
        return Tag.of(object);
    }
}
