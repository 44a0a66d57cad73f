package de.eldelio.ntv.billing;

/**
 * The subscriptions the app offers: the ad-free in-app subscriptions sold through the Play store
 * and the cross-platform subscriptions sold through the DPV web shop. The analytics texts go to
 * the "subscription" tracking events.
 */
public enum SubscriptionType {
    IAP_MONTHLY(true, "iap_monthly"),
    IAP_YEARLY(true, "iap_yearly"),
    DPV_MONTHLY(false, "pur_monthly"),
    DPV_MONTHLY_COMBO(false, "pur_monthly_combo");

    private final boolean platformSpecific;
    private final String analyticsLabel;

    SubscriptionType(final boolean platformSpecific, final String analyticsLabel) {
        this.platformSpecific = platformSpecific;
        this.analyticsLabel = analyticsLabel;
    }

    /**
     * True for the subscriptions bought in this platform's store; these are managed and cancelled
     * there.
     */
    public boolean isPlatformSpecific() {
        return platformSpecific;
    }

    public String getAnalyticsLabel() {
        return analyticsLabel;
    }

    public String getAnalyticsActionInterest() {
        return platformSpecific ? "interest_iap" : "interest_pur";
    }

    public String getAnalyticsActionPurchaseSuccess() {
        return platformSpecific ? "purchase_iap" : "purchase_pur";
    }
}
