package de.eldelio.robotarms.util;

/**
 * The null-safe text and collection checks of {@link StringUtils} under the name its callers use.
 */
public class NullSafe extends StringUtils {
}
