/*
 * Null-tolerant text and collection helpers. Several names are aliases for the same check, or for
 * the same null-to-default substitution, and a number of them delegate to one another. Also
 * provides joining with prefix and suffix, trimmed splitting on a delimiter, picking the first
 * usable value, and comma-joined labels.
 */
package de.eldelio.robotarms.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {

        // True for null or for a length of zero. Whitespace-only text does not count as empty.
        return android.text.TextUtils.isEmpty(str);

    }

    public static boolean hasContent(CharSequence str) {
        return !isEmpty(str);
    }

    public static String join(Iterable<String> iterable, String token) {
        return join(iterable, token, "", "", "");
    }

    /**
     * A null iterable returns null. An empty one returns emptyValue without the prefix or suffix.
     * For example, ["a","b"] with ",", "[" and "]" gives "[a,b]".
     */
    public static String join(Iterable<String> iterable, String token, String prefix, String suffix, String emptyValue) {
        if (iterable == null) {
            return null;
        }
        Iterator<String> it = iterable.iterator();
        if (it.hasNext()) {
            StringBuilder sb = new StringBuilder(prefix);
            sb.append(it.next());
            while (it.hasNext()) {
                sb.append(token);
                sb.append(it.next());
            }
            return sb.append(suffix).toString();
        } else {
            return emptyValue;
        }
    }

	/**
	 * Each part is trimmed, so "a, b" gives ["a", "b"]. Null or empty input yields an empty,
	 * mutable list rather than null.
	 */
	public static List<String> split(String str, char delim) {
		List<String> elements = new ArrayList<String>();

		if (StandardUtil.hasContent(str)) {
			TextUtils.StringSplitter stringSplitter = new TextUtils.SimpleStringSplitter(delim);

			stringSplitter.setString(str);
			for (String s : stringSplitter) {
				elements.add(s.trim());
			}
		}
		return elements;
	}

	public static String noNull(String str) {
	    
	    return str == null ? "" : str;
	    
	}

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNotNullOrEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * True when the text holds more than whitespace.
     */
    public static boolean hasText(CharSequence str) {
        // trim removes characters up to U+0020, so text of only spaces, tabs or newlines counts as
        // having no text.
        return str != null && str.toString().trim().length() > 0;
    }

    public static String nullToEmpty(String str) {
        return noNull(str);
    }

    public static String emptyIfNull(String str) {
        return noNull(str);
    }

    public static <T> List<T> nullToEmpty(List<T> list) {
        // Returns a new mutable ArrayList on every null, unlike StandardUtil.noNull(List), which
        // returns the shared immutable empty list.
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        return nullToEmpty(list);
    }

    public static <T> List<T> orEmpty(List<T> list) {
        return nullToEmpty(list);
    }

    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * The first of the texts that is not empty, or null when all are.
     */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (isNotEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * The first of the values that is not null, or null when all are.
     */
    @SafeVarargs
    public static <T> T firstNotNull(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Example: fallbackOnEmpty("", "b") gives "b", fallbackOnEmpty("a", "b") gives "a".
     */
    public static String fallbackOnEmpty(String value, String fallBackValue) {
        return isEmpty(value) ? fallBackValue : value;
    }

    public static boolean isValidIndex(int index, Collection<?> collection) {
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * The non-empty parts joined with ", "; e.g. joinLabel("Berlin", "Mitte") gives
     * "Berlin, Mitte" and joinLabel(null, "Mitte") gives "Mitte".
     */
    public static String joinLabel(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isNotEmpty(part)) {
                // ", " is added only before the second and later non-empty parts, so the result
                // never starts or ends with a separator.
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Text to show for a value that may be null: null shows as empty text.
     */
    public static CharSequence toDisplayText(CharSequence str) {
        return str == null ? "" : str;
    }
}
