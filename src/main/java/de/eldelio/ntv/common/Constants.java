package de.eldelio.ntv.common;

/**
 * Namespace URIs by version. NAMESPACE_NTV_URI holds the 1.0 namespace, not the newest one.
 */
public class Constants {

    public static String NAMESPACE_NTV_11_URI = "http://www.n-tv.de/mobile/common/1.1";
    public static String NAMESPACE_NTV_12_URI = "http://www.n-tv.de/mobile/common/1.2";
    public static String NAMESPACE_NTV_13_URI = "http://www.n-tv.de/mobile/common/1.3";
    public static String NAMESPACE_NTV_14_URI = "http://www.n-tv.de/mobile/common/1.4";
    public static String NAMESPACE_NTV_URI = "http://www.n-tv.de/mobile/common/1.0";
}
