package state;

/**
 * What billing currently reports: not known yet, ads shown, or ad-free.
 */
public enum BillingState {
    UNKNOWN, OK, AD_FREE
}
