package app.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Somewhat useful <code>String</code> methods.
 */
public abstract class StringHelper {

  public static boolean isNotEmpty(CharSequence str) {
    return !isEmpty(str);
  }

  public static boolean isEmpty(CharSequence str) {
    // Null or zero length only; whitespace counts as text.
    return TextUtils.isEmpty(str);
  }
  /**
   * Join a collection of <code>String</code> with an optional delimiter.
   *
   * @param list <code>Collection</code> of <code>String</code> to join
   * @param delim Optional delimiter
   * @return Optional <code>String</code> or null if the input was null
   */
  public static String join (final Iterable<String> list, final String delim) {
    // A null list gives null; an empty one gives "".
    return joinWithAffixes(list, delim, "", "", "");
  }

  /**
   * Join a collection of <code>String</code> with an optional delimiter and affixes.
   *
   * @param list <code>Collection</code> of <code>String</code> to join
   * @param separator Separator to insert
   * @param prefix Prefix
   * @param postfix Postfix
   * @param empty String used when the list is empty
   * @return Optional <code>String</code> or null if the input was null
   */
  public static String joinWithAffixes(final Iterable<String> list, final String separator, final String prefix, final String postfix, final String empty) {
		if (list == null)
			return null;
		final Iterator<String> iter = list.iterator();
		// An empty iterable returns empty without prefix or postfix. Example: ["a","b"] with ", ",
		// "[", "]" gives "[a, b]"; null elements appear as "null".
		if(!iter.hasNext())
			return empty;
		final StringBuilder sb = new StringBuilder(prefix);
		sb.append(iter.next());
		while(iter.hasNext()) {
			sb.append(separator);
			sb.append(iter.next());
		}
	  sb.append(postfix);
		return sb.toString();
	}

  /**
   * Convert <code>String</code> to empty either null or empty string.
   *
   * @param str <code>String</code> to convert
   * @return <code>String</code> or empty string
   */
	public static String nullToEmpty(final String str) {
		return (str == null) ? "" : str;
	}

  /**
   * Split a <code>String</code> by separator and trim the parts.
   *
   * @param src <code>String</code> to split
   * @param separator Separator
   * @return <code>List</code> of parts
   */
  public static List splitAndTrim(final String src, char separator) {
    // Null or empty src gives an empty list. Example: "a, b ,c" split on ',' gives [a, b, c].
    final ArrayList values = new ArrayList();
    if(CommonUtils.hasText(src)) {
      final TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(separator);
      splitter.setString(src);
      for (final String s : splitter) {
        values.add(s.trim());
      }
    }
    return values;
  }
}
