package de.eldelio.ntv.billing;

/**
 * Tells whether the reader currently owns an ad-free subscription.
 */
public interface AdFreeStatus {
    boolean isAdFree();
}
