package nd;

import de.eldelio.robotarms.util.Tag;

/**
 * Log tags of classes, as {@link Tag#of(Object)} makes them.
 */
public final class LogTagFactory {

    private LogTagFactory() {
    }

    public static String forClass(Class<?> type) {
        return Tag.of(type);
    }
}
