package ac;

import java.util.LinkedHashMap;

/**
 * The tracking pixels parsed for one item, by name, in the order they were read.
 */
public class PixelMap extends LinkedHashMap<String, Object> {
}
