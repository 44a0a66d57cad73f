/*
 * Static helpers for null defaults, lenient parsing, rounding, number and date formatting with a
 * comma decimal separator, MD5 hex digests and emptiness checks. Number formatting builds on
 * roundHalfUp, and the "has" checks are negations of the matching "isEmpty" checks.
 */
package app.util2;

import android.net.Uri;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class CommonUtils {

	private static final Integer ZERO = new Integer(0);
	private static final Date EPOCH = new Date(0);

	/**
	 * Locale.ROOT keeps output independent of the device language; Z writes the zone as a numeric
	 * offset.
	 */
	public static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
	private static String EMPTY_STRING = "";
	/**
	 * Thirty-six symbols let toBaseString index any masked value up to 35, enough for groups of up
	 * to five bits.
	 */
	static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',};

	/**
	 * Creates a replacement through the class's no-argument constructor; any reflection failure is
	 * printed and rethrown unchecked.
	 */
	public static Object newIfNull(Object object, Class c) {
		try {
			if (object == null) {
				return c.newInstance();
			}
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static <T> T coalesce(T replaceIfNull, T defaultValue) {
		return (T) firstNonNull(replaceIfNull, defaultValue);
	}

	public static String nullToEmpty(String in) {
		if (in == null)
			return EMPTY_STRING;
		else
			return in;
	}

	public static Date nullToEpoch(Date date) {
		return date == null ? EPOCH : date;
	}

	public static List nullToEmptyList(List in) {
		return in == null ? Collections.EMPTY_LIST : in;
	}

	public static Map nullToEmptyMap(Map in) {
		return in == null ? Collections.EMPTY_MAP : in;
	}

	/**
	 * Null or empty input and unparseable text both yield null; the formatter uses the default
	 * locale and zone.
	 */
	public static Date parseDate(String in, String pattern) {
		if (!hasText(in))
			return null;
		DateFormat df = new SimpleDateFormat(pattern);
		try {
			return df.parse(in);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Date parseDateInZone(String in, String pattern, TimeZone zone) {
		DateFormat df = new SimpleDateFormat(pattern);
		try {
			df.setTimeZone(zone);
			return df.parse(in);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well, so null also yields the
	 * default.
	 */
	public static int parseIntOr(String value, int _default) {
		try {
			return Integer.parseInt(value);
		} catch (final NumberFormatException exception) {
			return _default;
		}
	}

	public static Date parseIsoDate2(String isoDateString) {
		try {
			return ISO_DATE_FORMAT.parse(isoDateString);
		} catch (ParseException e) {
			Log.e("StandardUtil", "parseIsoDate('" + isoDateString + "') failed", e);
			return null;
		}
	}

	/**
	 * Any exception during parsing, not only a number format error, falls back to the default.
	 */
	public static Long parseLongOr(String value, Long _default) {
		try {
			if (value != null) {
				return Long.parseLong(value);
			}
			return _default;
		} catch (Exception e) {
		}
		return _default;
	}

	/**
	 * Rounds to the nearest whole number, halves away from zero.
	 */
	public static double roundHalfUp(double doubleVal) {
		// Examples: 2.5 gives floor(3.0) = 3, -2.5 gives ceil(-3.0) = -3, and -2.4 gives
		// ceil(-2.9) = -2.
		return doubleVal < 0 ? Math.ceil(doubleVal - 0.5) : Math.floor(doubleVal + 0.5);
	}

	public static int roundToInt(double number) {
		return (int) roundHalfUp(number);
	}

	public static String toHex(int i) {
		return toBaseString(i, 4);
	}

	/**
	 * base is the number of bits per digit, not the radix: 4 gives hex, 3 octal. For 255 with base
	 * 4 the mask is 15, giving 'f' twice, so "ff". The unsigned shift makes negative values print
	 * as their 32-bit pattern, so -1 gives "ffffffff".
	 */
	public static String toBaseString(int i, int base) {
		// Create and initialize output buffer
		int size = 32;
		// Thirty-two slots fit the longest case, base 1 with all bits set; digits are filled from
		// the end backwards.
		char[] buf = new char[size];
		// Calculate power of 2 to mask value
		int mask = (1 << base) - 1;
		// Write least significant group of bits
		do {
			buf[--size] = HEX_DIGITS[i & mask];
			i >>>= base;
		} while (i != 0);

		// Create new string from the filled part of the buffer
		return new String(buf, size, (32) - size);
	}

	public static Object firstNonNull(Object value, Object defaultValue) {
		return (value != null) ? value : defaultValue;
	}

	public static String defaultIfBlank(String str, String defaultValue) {
		return (isEmpty(str)) ? defaultValue : str;
	}

	public static String formatIsoTimestamp(long ts) {
		return ISO_DATE_FORMAT.format(ts);
	}

	public static String formatIsoDate(Date date) {
		return ISO_DATE_FORMAT.format(date);
	}

	public static String formatTimeMillis(long ts, String format) {
		return formatTimeMillisLocale(ts, format, Locale.getDefault());
	}

	public static String formatTimeMillisLocale(long ts, String format, Locale l) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, l);
		return sdf.format(ts);
	}

	public static String formatTimeMillisInZone(long ts, String format, Locale l, TimeZone zone) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, l);
		sdf.setTimeZone(zone);
		return sdf.format(ts);
	}

	public static String formatDateWith(Date date, String format) {
		return formatDateLocale(date, format, Locale.getDefault());
	}

	public static String formatDateLocale(Date date, String format, Locale l) {
		final SimpleDateFormat sdf = new SimpleDateFormat(format, l);
		return sdf.format(date);
	}

	public static String formatDecimal(double value, int digits) {
		return formatFixed(value, digits, digits);
	}

	/**
	 * Builds the text by hand with ',' as decimal separator. For -3.14159 with min 1 and max 3 the
	 * value becomes 3141.59, rounds to 3142, splits into 3 and 142, and gives "-3,142". For 2.5
	 * the remainder 500 loses its two trailing zeros because they lie beyond min, giving "2,5".
	 */
	public static String formatFixed(double value, int min, int max) {
		NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);

		StringBuffer sb = new StringBuffer(max + 6);
		final boolean negative = value < 0;
		value = Math.abs(value);
		long base = 1;
		for (int i = 0; i < max; i++) {
			base *= 10;
		}
		value *= base;
		// round away from zero
		long rounded = (long) roundHalfUp(value);
		// Division and remainder by 10^max split the rounded integer into whole part and fraction
		// digits.
		long main = rounded / base;
		if (negative)
			sb.append('-');
		sb.append(main);
		long remainder = Math.abs(rounded % base);
		// dont add a separator if no remainder must be printed
		if (min > 0 || remainder != 0) {
			// Digits are inserted at one fixed position, so reading remainder from its last digit
			// builds the fraction right to left.
			sb.append(',');
			int sbPos = sb.length();
			boolean nonEmpty = false;
			for (int i = max; i > 0; i--) {
				long digit = remainder % 10;
				if (!nonEmpty) {
					// Trailing zeros are dropped only while fewer than min digits remain; once a
					// digit is kept, every later zero is kept.
					if (i > min && digit == 0) {
						remainder /= 10;
						continue;
					}
					nonEmpty = true;
				}
				sb.insert(sbPos, digit);
				remainder /= 10;
			}
		}
		return sb.toString();
	}

	public static String formatGroupedDecimal(double value, int digits) {
		String formatDecimal = formatDecimal(value, digits).replace('.', ',');

		StringBuffer sb = new StringBuffer(formatDecimal);
		int len = formatDecimal.length();

		// Counts back past the fraction and separator, then three whole digits, and places a dot
		// every three digits leftwards. For 1234567.891 with 2 digits, "1234567,89" becomes
		// "1.234.567,89". The value > 0 test stops a dot landing right after a minus sign, so
		// -234567,89 stays "-234.567,89".
		int from = len - ((digits > 0 ? digits + 1 : 0) + 3);
		while (from > 1) {
			sb.insert(from, '.');
			from -= 3;
		}
		if (from > 0 && value > 0)
			sb.insert(from, '.');
		return sb.toString();
	}

	public static String md5(String str) {
		try {
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on other platforms.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			byte[] bytes = md5.digest();
			StringBuffer md5Str = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Each byte is masked to 0 to 255 and printed as two lowercase hex digits, giving
				// 32 characters in all.
				md5Str.append(String.format(Locale.ROOT, "%02x", 0xFF & bytes[i]));
			}
			return md5Str.toString();
		} catch (NoSuchAlgorithmException e) {
			// this should never occur.
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isUriPresent(Uri uri) {
		return !isEmptyUri(uri);
	}

	public static boolean hasText(CharSequence str) {
		return !isEmpty(str);
	}

	public static boolean hasItems(Collection c) {
		return !isEmptyCollection(c);
	}

	public static boolean hasEntries(Map m) {
		return !isEmptyMap(m);
	}

  public static boolean hasElements(int[] arr) {
    return !isEmptyArray(arr);
  }

	public static boolean isEmptyUri(Uri uri) {
		// A non-null Uri still counts as empty when its string form is empty.
		return uri == null || uri.toString().isEmpty();
	}

	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	public static boolean isEmptyCollection(Collection collection) {
		return collection == null || collection.size() == 0;
	}

	public static boolean isEmptyMap(Map m) {
		return m == null || m.size() == 0;
	}

	public static boolean isEmptyArray(int[] arr) {
		return arr == null || arr.length == 0;
	}

	public static boolean hasIndex(int idx, Collection collection) {
		// Both bounds are checked, so negative or too-large indexes and a null collection all give
		// false.
		return collection != null && idx >=0 && idx < collection.size();
	}

	public static String orDefault(String target, String _default) {
		return defaultIfBlank(target, _default);
	}

	public static CharSequence nullToEmptyChars(CharSequence cs) {
		// Null becomes the shared empty string, so TextView callers never receive null.
		if (cs == null)
			return EMPTY_STRING;
		return cs;
	}
}
