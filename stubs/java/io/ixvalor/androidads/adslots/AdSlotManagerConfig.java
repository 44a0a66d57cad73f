// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: the settings of the ad slots.
package io.ixvalor.androidads.adslots;

import java.util.HashMap;

public class AdSlotManagerConfig {

    private final String adUnitId;
    private final HashMap<String, String> yieldlabKeyValues;

    public AdSlotManagerConfig(String adUnitId, HashMap<String, String> yieldlabKeyValues) {
        this.adUnitId = adUnitId;
        this.yieldlabKeyValues = yieldlabKeyValues;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public HashMap<String, String> getYieldlabKeyValues() {
        return yieldlabKeyValues;
    }
}
