/*
 * A mutable holder for one store subscription. The product id is fixed at construction; state,
 * dates, title, description and price are filled in later through setters. Several getters are
 * aliases that read the same field.
 */
package de.eldelio.ntv.billing;

import java.util.Comparator;
import java.util.Date;

/**
 * Holds the store details of one subscription.
 */
public class SubscriptionInfo {

    /**
     * Offered subscriptions are listed in the order of their types.
     */
    public static final Comparator<SubscriptionInfo> comparator = (a, b) -> a.getType().compareTo(b.getType());

    /**
     * The only final field; the type and all store details can change after construction.
     */
    private final String productId;
    /**
     * The shared comparator calls compareTo on this value, so a null type makes sorting throw a
     * NullPointerException.
     */
    private SubscriptionType type;
    /**
     * Stays null until a state is set.
     */
    private PurchaseState purchaseState = null;
    /**
     * Null until setLastPaymentDate is called; nothing in this class derives it.
     */
    private Date lastPaymentDate = null;
    private Date endTime = null;
    private String title;
    private String description;
    private String price;

    public SubscriptionInfo(final String productId, SubscriptionType subscriptionType) {
        super();
        this.productId = productId;
        this.type = subscriptionType;
    }

    public String getProductId() {
        return productId;
    }

    public SubscriptionType getType() {
	    return type;
    }

    /**
     * Returns the same field as getType.
     */
    public SubscriptionType getSubscriptionType() {
        return type;
    }

    public void setPurchaseState(PurchaseState purchaseState) {
	    this.purchaseState = purchaseState;
    }

    public PurchaseState getPurchaseState() {
	    return purchaseState;
    }

    /**
     * Returns the same field as getPurchaseState, so it is also null until a state is set.
     */
    public PurchaseState getStatus() {
        return purchaseState;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Date getLastPaymentDate() {
        return lastPaymentDate;
    }

    public void setLastPaymentDate(final Date lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    /**
     * The day access ends, for a subscription that runs out; null while it renews.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(final Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the same field as getEndTime, so setEndTime changes both.
     */
    public Date getExpiryDate() {
        return endTime;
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

    @Override
    public String toString() {
        // Leaves out title, description, price and last payment date. Unset fields print as
        // "null".
        return "SubscriptionInfo{" + productId + ", " + type + ", " + purchaseState + ", ends " + endTime + "}";
    }
}
