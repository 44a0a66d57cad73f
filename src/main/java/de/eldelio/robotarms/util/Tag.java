package de.eldelio.robotarms.util;

/**
 * Makes log tags: the simple name of a class, or of the class of an object.
 */
public class Tag {

    /**
     * For example Tag.of(FeedFragment.class) and Tag.of(feedFragment) both give "FeedFragment". An
     * anonymous or local class gives its binary name without the package, e.g. "FeedFragment$1".
     */
    public static String of(Object object) {
        if (object == null) {
            return "null";
        }
        Class<?> type = object instanceof Class ? (Class<?>) object : object.getClass();
        String name = type.getSimpleName();
        if (name.isEmpty()) {
            name = type.getName();
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        return name;
    }
}
