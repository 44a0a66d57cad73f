package de.eldelio.ntv.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes text for a URL query in UTF-8, e.g. "Köln Süd" gives "K%C3%B6ln+S%C3%BCd".
 */
public class URLUTF8Encoder {

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every platform.
            throw new IllegalStateException(e);
        }
    }
}
