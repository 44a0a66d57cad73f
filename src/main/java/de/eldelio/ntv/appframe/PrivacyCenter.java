package de.eldelio.ntv.appframe;

import androidx.lifecycle.LiveData;

import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants;

import de.syvovio.consent.ConsentConfig;
import de.syvovio.consent.SourcePoint;

import java.util.Map;

/**
 * Answers what the user's consent allows: tracking for ads, and each vendor's content (embeds).
 * Without an answer nothing is allowed.
 */
public final class PrivacyCenter {

    private PrivacyCenter() {
    }

    /** Whether tracking is consented; changes with each answer. */
    public static LiveData<Boolean> getConsentState() {
        return ConsentManager.getConsentState();
    }

    /** True when the user granted every vendor that the consent configuration names. */
    public static boolean isAdTrackingEnabled() {
        SourcePoint.Consent consent = ConsentManager.INSTANCE.getConsent();
        ConsentConfig mappings = ConsentManager.INSTANCE.getConsentMappings();
        if (consent == null || mappings == null || mappings.getVendors().isEmpty()) {
            return false;
        }
        Map<String, GDPRPurposeGrants> grants = consent.getGdprGrants();
        for (String vendorId : mappings.getVendors().keySet()) {
            GDPRPurposeGrants grant = grants.get(vendorId);
            if (grant == null || !grant.getGranted()) {
                return false;
            }
        }
        return true;
    }

    /** The vendor's name as the consent configuration knows it (aliases resolved). */
    public static String getVendorName(String vendor) {
        ConsentConfig mappings = ConsentManager.INSTANCE.getConsentMappings();
        if (vendor == null || mappings == null) {
            return vendor;
        }
        String name = mappings.getVendorNameAliases().get(vendor);
        return name != null ? name : vendor;
    }

    /** Whether the user granted the named vendor. */
    public static boolean isVendorEnabled(String vendor) {
        SourcePoint.Consent consent = ConsentManager.INSTANCE.getConsent();
        ConsentConfig mappings = ConsentManager.INSTANCE.getConsentMappings();
        if (vendor == null || consent == null || mappings == null) {
            return false;
        }
        String name = getVendorName(vendor);
        for (Map.Entry<String, String> entry : mappings.getVendors().entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) {
                GDPRPurposeGrants grant = consent.getGdprGrants().get(entry.getKey());
                return grant != null && grant.getGranted();
            }
        }
        return false;
    }
}
