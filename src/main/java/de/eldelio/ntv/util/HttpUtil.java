package de.eldelio.ntv.util;

import android.net.Uri;

/**
 * Helpers for web addresses.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /**
     * True for an address with the scheme http or https.
     */
    public static boolean isHttpUrl(final String url) {
        if (url == null) {
            return false;
        }
        final String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
