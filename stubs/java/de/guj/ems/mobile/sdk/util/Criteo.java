// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: header bidding that bids nothing.
package de.guj.ems.mobile.sdk.util;

public final class Criteo {
    private Criteo() {
    }

    public static void initWithAdUnit(String adUnitId) {
    }
}
