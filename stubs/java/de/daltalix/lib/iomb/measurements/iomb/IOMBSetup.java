// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: what the app sets up: the measurement URL and the offer identifier.
package de.daltalix.lib.iomb.measurements.iomb;

public class IOMBSetup {

    private final String baseUrl;
    private final String offerIdentifier;
    private final String hybridIdentifier;
    private final String customerData;

    public IOMBSetup(String baseUrl, String offerIdentifier, String hybridIdentifier, String customerData) {
        this.baseUrl = baseUrl;
        this.offerIdentifier = offerIdentifier;
        this.hybridIdentifier = hybridIdentifier;
        this.customerData = customerData;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getOfferIdentifier() {
        return offerIdentifier;
    }
}
