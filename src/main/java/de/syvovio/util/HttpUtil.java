package de.syvovio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * HTTP helpers.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /** The time as an HTTP date (RFC 1123, GMT), as cookies' Expires attribute takes it. */
    public static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
