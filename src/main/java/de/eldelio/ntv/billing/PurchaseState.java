package de.eldelio.ntv.billing;

/**
 * State of one purchased subscription, as the store or the account reports it.
 */
public enum PurchaseState {
    PURCHASED, PENDING, IN_GRACE, PAUSED, CANCELED, REFUNDED, EXPIRED
}
