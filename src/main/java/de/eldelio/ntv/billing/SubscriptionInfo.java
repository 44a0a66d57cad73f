package de.eldelio.ntv.billing;

import java.util.Date;

/**
 * Holds the store details of one subscription. The productId is not kept.
 */
public class SubscriptionInfo {

    private Billing.SubscriptionType type;
    /**
     * Stays null until a status is set.
     */
    private Billing.PurchaseState status = null;
    private Date purchaseTime = null;
    private String title;
    private String price;

    public SubscriptionInfo(final String productId, Billing.SubscriptionType subscriptionType) {
        super();
        this.type = subscriptionType;
    }

    public Billing.SubscriptionType getType() {
	    return type;
    }

    public void setStatus(Billing.PurchaseState status) {
	    this.status = status;
    }

    public Billing.PurchaseState getStatus() {
	    return status;
    }

    public void setDescription(final String description) {
        //ignored
    }

    public Date getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(final Date purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
