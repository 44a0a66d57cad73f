package de.eldelio.robotarms.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {

        return android.text.TextUtils.isEmpty(str);

    }

    public static boolean hasContent(CharSequence str) {
        return !isEmpty(str);
    }

    public static String join(Iterable<String> iterable, String token) {
        return join(iterable, token, "", "", "");
    }

    /**
     * A null iterable returns null. An empty one returns emptyValue, with neither the prefix nor
     * the suffix added. For example, ["a","b"] with ",", "[" and "]" gives "[a,b]".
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
	 * Null or empty input gives an empty list that can be modified. Every element is trimmed, so
	 * "a, b" gives "a" and "b".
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
	

}
