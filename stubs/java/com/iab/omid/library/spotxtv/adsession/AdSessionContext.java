// Stand-in for the Open Measurement SDK partner build used by the video ad SDK, which no registry serves:
// what a native session measures: partner, service script and verification scripts.
package com.iab.omid.library.spotxtv.adsession;

import java.util.ArrayList;
import java.util.List;

public final class AdSessionContext {

    private final Partner partner;
    private final List<VerificationScriptResource> verificationScriptResources;

    private AdSessionContext(Partner partner, List<VerificationScriptResource> resources) {
        this.partner = partner;
        this.verificationScriptResources = new ArrayList<>(resources);
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
            List<VerificationScriptResource> verificationScriptResources, String customReferenceData) {
        if (partner == null || verificationScriptResources == null) {
            throw new IllegalArgumentException("partner and verification scripts are required");
        }
        return new AdSessionContext(partner, verificationScriptResources);
    }

    public List<VerificationScriptResource> getVerificationScriptResources() {
        return verificationScriptResources;
    }
}
