package de.eldelio.ntv.appframe;

import java.util.Locale;

/**
 * Consent checks for article content: embeds of external platforms and tracking.
 */
public final class PrivacyUtil {

    private PrivacyUtil() {
    }

    /** The name an external platform has in the consent configuration ("twitter" ...). */
    public static String platformKey(String platform) {
        return platform != null ? platform.toLowerCase(Locale.ROOT) : "";
    }

    /** Whether the platform's content may be shown. */
    public static boolean hasConsent(String platform) {
        return PrivacyCenter.isVendorEnabled(platformKey(platform));
    }

    /** Whether tracking may run for this user. */
    public static boolean isTrackingAllowed(NtvApplication application) {
        return application.isConsentInitialized() && PrivacyCenter.isAdTrackingEnabled();
    }
}
