/*
 * Static helpers for null and empty checks, null-to-default substitution, lenient number parsing,
 * and rounding. It also builds German-style number and money text, with ',' as the decimal mark
 * and '.' grouping thousands, formats and parses dates, and makes MD5 hex digests. formatMoney
 * builds on formatDouble, and formatDouble builds on round. The shared state is limited to
 * constant defaults and a digit table.
 */
package de.eldelio.robotarms.util;

import android.net.Uri;
import android.os.Bundle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

public class StandardUtil {
	/**
	 * Returned by noNull(Date) in place of null, so callers always get a date; it is the instant
	 * of 0 ms since the epoch.
	 */
	private static final Date epochDate = new Date(0);
	private static String emptyString = "";

	/**
	 * Indexed by digit value in toUnsignedString. With 36 entries it covers every radix up to 36.
	 */
	static final char digits[] = {
			'0' , '1' , '2' , '3' , '4' , '5' ,
			'6' , '7' , '8' , '9' , 'a' , 'b' ,
			'c' , 'd' , 'e' , 'f' , 'g' , 'h' ,
			'i' , 'j' , 'k' , 'l' , 'm' , 'n' ,
			'o' , 'p' , 'q' , 'r' , 's' , 't' ,
			'u' , 'v' , 'w' , 'x' , 'y' , 'z'
	};

	/**
	 * A shift of 4 means radix 16. For example, 255 gives "ff", and -1 gives "ffffffff" because
	 * the bits are read as unsigned.
	 */
	public static String toHexString(int val) {
		return toUnsignedString(val, 4);
	}

	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	public static boolean isEmpty(Uri uri) {
		return uri == null || uri.toString().isEmpty();
	}

	public static boolean hasContent(CharSequence cs) {
		return !isEmpty(cs);
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.size() == 0;
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.size() == 0;
	}

	public static boolean hasContent(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean hasContent(Map<?, ?> map) {
		return !isEmpty(map);
	}

	public static boolean hasContent(Uri uri) {
		return !isEmpty(uri);
	}

	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	public static boolean hasContent(int[] array) {
		return !isEmpty(array);
	}

	public static boolean isValidIndex(int index, Collection<?> collection) {
		return collection != null && index >= 0 && index < collection.size();
	}

	public static String noNull(String str) {
		return str == null ? emptyString : str;
	}

	public static CharSequence noNull(CharSequence charSeq) {
		return charSeq == null ? emptyString : charSeq;
	}

	public static <T> List<T> noNull(List<T> list) {
		return list == null ? Collections.<T> emptyList() : list;
	}

	public static <T, V> Map<T, V> noNull(Map<T, V> map) {
		return map == null ? Collections.<T, V> emptyMap() : map;
	}

	public static Date noNull(Date date) {
		return date == null ? epochDate : date;
	}

	public static Bundle noNull(Bundle b) {
		return b == null ? new Bundle() : b;
	}

	public static <T> T noNull(T value, T fallBackValue) {
		return StandardUtil.fallback(value, fallBackValue);
	}

	/**
	 * Builds a fallback through the class's no-argument constructor. Any reflection failure is
	 * printed and rethrown wrapped in a RuntimeException, so the method never returns null.
	 */
	public static <T> T noNull(T value, Class<? extends T> cls) {
		if(value == null) {
			try {
				return cls.newInstance();
			} catch(Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		} else {
			return value;
		}
	}

	public static String noEmpty(String value, String fallBackValue) {
		return StandardUtil.fallbackOnEmpty(value, fallBackValue);
	}
	
	public static String fallbackOnEmpty(String value, String fallBackValue) {
		return isEmpty(value) ? fallBackValue : value;
	}

	/**
	 * Fills the buffer from the right, taking `shift` bits per digit. The unsigned shift >>> lets
	 * negative values reach zero and end the loop. With a shift of at least 1, no value needs more
	 * than 32 digits. The do-while writes one digit for 0, giving "0".
	 */
	public static String toUnsignedString(int val, int shift) {
        char[] buf = new char[32];
        int charPos = 32;
        int radix = 1 << shift;
        int mask = radix - 1;
        do {
            buf[--charPos] = digits[val & mask];
            val >>>= shift;
        } while (val != 0);

        return new String(buf, charPos, (32 - charPos));
    }

	/**
	 * A null string, or any parse exception, leaves the default in place. The result is null only
	 * if `def` is null.
	 */
	public static Long parseLong(String str, Long def) {
		Long ret = def;
		if(str != null) {
			try {
				ret = Long.parseLong(str);
			}
			catch(Exception e) {
			}
		}
		return ret;
	}

	/**
	 * Rounds half away from zero. For example, 2.5 gives 3.0 and -2.5 gives -3.0, whereas
	 * Math.round would give -2 for the second.
	 */
	public static double round(double a) {
		if(a < 0)
			return Math.ceil(a - 0.5);
		else
			return Math.floor(a + 0.5);
	}

	/**
	 * The int cast clamps values outside the int range to Integer.MIN_VALUE or Integer.MAX_VALUE.
	 */
	public static int roundToInt(double a) {
		return (int) round(a);
	}

	public static String formatDouble(double d, int digits) {
		return formatDouble(d, digits, digits);
	}

	/**
	 * Scales |d| by 10^max_digits, rounds to a long b, and then splits b into the integer part (b
	 * / maxbase) and the fraction digits (b % maxbase). For example, d = -3.14159 with min 1 and
	 * max 3 gives maxbase 1000 and b = 3142, so the result is "-3,142". The separator is always
	 * ',' whatever the locale.
	 */
	public static String formatDouble(double d, int min_digits, int max_digits) {
		boolean addSep = false;
		long maxbase = 1;
		NumberFormat fmt = NumberFormat.getInstance(Locale.getDefault());
		fmt.setMaximumFractionDigits(2);
		fmt.setMinimumFractionDigits(2);

		StringBuffer sb = new StringBuffer(max_digits + 6);
		boolean bNeg = (d < 0);
		long a;

		for(int i = 0; i < max_digits; i++) {
			maxbase *= 10;
		}

		double dtmp = Math.abs(d) * maxbase;
		long b = (long) StandardUtil.round(dtmp);
		a = b / maxbase;

		if(bNeg) {
			sb.append('-');
		}
		sb.append(a);

		a = b % maxbase;
		a = Math.abs(a);
		// The comma and fraction appear only if digits are required or the rounded fraction is
		// non-zero. For example, 2.0 with min 0 gives just "2".
		if(min_digits > 0 || a != 0l) {
			sb.append(',');
			int istartpos = sb.length();
			// digits are inserted right to left; trailing zeros beyond min_digits are skipped
			for(int i = max_digits; i > 0; i--, a /= 10) {
				long digit = a % 10;

				// Once one digit is kept, addSep keeps every more significant digit, so inner
				// zeros survive. For example, fraction 050 with min 0 and max 3 skips the last 0,
				// then inserts 5 and 0, giving ",05". Likewise, 2.5 with min 1 and max 3 gives
				// "2,5".
				if(addSep || (i <= min_digits) || (digit != 0)) {
					addSep = true;
					sb.insert(istartpos, digit);
				}
			}
		}

		return sb.toString();
	}

	public static String formatMoney(double d) {
		return StandardUtil.formatMoney(d, 2);
	}

	public static String formatMoney(double doubleValue, int decimalDigits) {
		String s = StandardUtil.formatDouble(doubleValue, decimalDigits).replace('.', ',');

		StringBuffer sbuf = new StringBuffer(s);
		// idx is the position three digits left of the end of the integer part. For example,
		// "1234567,89" has length 10, so idx = 10 - 6 = 4.
		int idx = s.length() - (3 + (decimalDigits > 0 ? (decimalDigits + 1) : 0));

		// insert thousands separators
		while(idx > 1 || (idx > 0 && doubleValue > 0)) {
			// Continuing the example, a '.' goes in at 4 and then at 1, giving "1.234.567,89". The
			// loop does not insert at 1 when doubleValue is not positive, because there the '-'
			// sits at 0. So "-123456,00" becomes "-123.456,00".
			sbuf.insert(idx, '.');
			idx -= 3;
		}
		return sbuf.toString();
	}

	public static String formatDate(long dt, String pattern) {
		return formatDate(dt, pattern, Locale.getDefault());
	}

	public static String formatDate(Date dt, String pattern) {
		return formatDate(dt, pattern, Locale.getDefault());
	}

	/**
	 * A new SimpleDateFormat is built on every call, so no formatter instance is shared between
	 * threads. The default time zone applies.
	 */
	public static String formatDate(Date dt, String pattern, Locale loc) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, loc);
		return f.format(dt);
	}

	public static String formatDate(long dt, String pattern, Locale loc) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, loc);
		return f.format(dt);
	}

	/**
	 * The only formatting overload that takes an explicit time zone; the others format in the
	 * default zone.
	 */
	public static String formatDate(long dt, String pattern, Locale loc, TimeZone tz) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, loc);
		f.setTimeZone(tz);
		return f.format(dt);
	}

	/**
	 * Null or empty input returns null without parsing. A parse failure prints the stack trace and
	 * also returns null. The default locale and time zone apply.
	 */
	public static Date parseDate(String str, String pattern) {
		Date d = null;
		if(StandardUtil.hasContent(str)) {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			try {
				d = f.parse(str);
			}
			catch(ParseException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	/**
	 * Unlike the overload above, this does no empty check before parsing, and a parse failure
	 * returns null silently.
	 */
	public static Date parseDate(String str, String pattern, TimeZone tz) {
		Date d = null;
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		try {
			f.setTimeZone(tz);
			d = f.parse(str);
		}
		catch(ParseException ex) {
		}
		return d;
	}

	/**
	 * Produces 32 lowercase hex characters, two per byte. Bytes below 0x10 get a leading '0'
	 * because Integer.toHexString drops it; for example, 0x0a becomes "0a". The string is encoded
	 * with the platform default charset, and "" is returned if MD5 is unavailable.
	 */
	public static String getMd5Hash(String str) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(str.getBytes());
			byte[] digest = m.digest();

			StringBuffer hexString = new StringBuffer();
			for(int i = 0; i < digest.length; ++i) {
				if((0xFF & digest[i]) < 0x10) {
					hexString.append('0');
				}
				hexString.append(Integer.toHexString(0xFF & digest[i]));
			}
			return hexString.toString();

		}
		catch(NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * A null string also returns defRet, because Integer.parseInt throws NumberFormatException for
	 * null.
	 */
	public static int parseInt(String str, int defRet) {
		int ret = defRet;
		try {
			ret = Integer.parseInt(str);
		}
		catch(NumberFormatException e) {
		}

		return ret;
	}

	public static <T> T fallback(T value, T fallBackValue) {
		return value == null ? fallBackValue : value;
	}

}
