package de.eldelio.ntv.billing;

import java.util.Date;

public final class SubscriptionInfoUtils {

    private SubscriptionInfoUtils() {
    }

    /**
     * A subscription is running while it is paid for, in its grace period or cancelled with its
     * end still ahead.
     */
    public static boolean isActive(final SubscriptionInfo info) {
        final PurchaseState state = info.getPurchaseState();
        if (state != PurchaseState.PURCHASED && state != PurchaseState.IN_GRACE && state != PurchaseState.CANCELED) {
            return false;
        }
        final Date endTime = info.getEndTime();
        return endTime == null || endTime.getTime() > System.currentTimeMillis();
    }

    /**
     * The reader has bought this subscription and it renews.
     */
    public static boolean isPurchased(final SubscriptionInfo info) {
        return info.getPurchaseState() == PurchaseState.PURCHASED || info.getPurchaseState() == PurchaseState.IN_GRACE;
    }
}
