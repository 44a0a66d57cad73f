/*
 * Holds the XML namespace URIs for common format versions 1.0 through 1.4 as public static
 * strings, one field per version.
 */
package app.aspect;

public abstract class NtvNamespaces {
    public static String namespaceV1_0 = "http://www.n-tv.de/mobile/common/1.0";
    public static String namespaceV1_1 = "http://www.n-tv.de/mobile/common/1.1";
    public static String namespaceV1_2 = "http://www.n-tv.de/mobile/common/1.2";
    public static String namespaceV1_3 = "http://www.n-tv.de/mobile/common/1.3";
    public static String namespaceV1_4 = "http://www.n-tv.de/mobile/common/1.4";

}
