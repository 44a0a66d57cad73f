/*
 * Checks how SubscriptionInfoUtils separates access (isActive) from payment (isPurchased), going
 * through purchase states and end times.
 */
package de.eldelio.ntv.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class SubscriptionInfoUtilsTest {

    private static SubscriptionInfo info(PurchaseState state, Date endTime) {
        SubscriptionInfo info = new SubscriptionInfo("kimba_ntv_pur", SubscriptionType.DPV_MONTHLY);
        info.setPurchaseState(state);
        info.setEndTime(endTime);
        return info;
    }

    @Test
    public void aCancelledSubscriptionRunsUntilItsEndButIsNoLongerBought() {
        long now = System.currentTimeMillis();
        // The end lies one day ahead (86,400,000 ms), so the cancelled subscription still gives
        // access while no longer counting as purchased.
        SubscriptionInfo runningOut = info(PurchaseState.CANCELED, new Date(now + 86_400_000L));
        assertTrue(SubscriptionInfoUtils.isActive(runningOut));
        assertFalse(SubscriptionInfoUtils.isPurchased(runningOut));

        // An end one second in the past removes access from a cancellation; a grace period gives
        // access even with no end time at all.
        assertFalse(SubscriptionInfoUtils.isActive(info(PurchaseState.CANCELED, new Date(now - 1000L))));
        assertTrue(SubscriptionInfoUtils.isActive(info(PurchaseState.IN_GRACE, null)));
        assertTrue(SubscriptionInfoUtils.isPurchased(info(PurchaseState.PURCHASED, null)));
    }

    @Test
    public void unpaidStatesGiveNoAccess() {
        // null is in the list to check that a missing state counts as unpaid, without an
        // exception.
        for (PurchaseState state : new PurchaseState[]{PurchaseState.PENDING, PurchaseState.PAUSED,
                PurchaseState.REFUNDED, PurchaseState.EXPIRED, null}) {
            SubscriptionInfo unpaid = info(state, null);
            assertFalse(String.valueOf(state), SubscriptionInfoUtils.isActive(unpaid));
            assertFalse(String.valueOf(state), SubscriptionInfoUtils.isPurchased(unpaid));
        }
    }
}
