// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: SDK settings.
package de.guj.ems.mobile.sdk.util;

public final class SdkUtil {
    private static String autonativeBaseUrl;

    private SdkUtil() {
    }

    public static void setAutonativeBaseUrl(String baseUrl) {
        autonativeBaseUrl = baseUrl;
    }

    public static String getAutonativeBaseUrl() {
        return autonativeBaseUrl;
    }
}
