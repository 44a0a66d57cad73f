package collections;

import de.eldelio.robotarms.util.StringUtils;

/**
 * The null-safe text and collection checks of {@link StringUtils} under the name its callers use.
 */
public class CollectionUtils extends StringUtils {
}
