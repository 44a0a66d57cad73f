// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: header bidding that bids nothing.
package de.guj.ems.mobile.sdk.util;

public final class Orbidder {
    private static final Orbidder INSTANCE = new Orbidder();

    private Orbidder() {
    }

    public static Orbidder getInstance() {
        return INSTANCE;
    }

    public void initWith(String accountId) {
    }
}
