// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: header bidding that bids nothing.
package de.guj.ems.mobile.sdk.util;

import java.util.Map;

public final class YieldLab {
    private YieldLab() {
    }

    public static void init(Map<String, String> adSlotMappings, int maxRequests) {
    }
}
