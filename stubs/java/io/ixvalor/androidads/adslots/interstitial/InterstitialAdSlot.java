// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: an interstitial slot. Without an ad server there is no ad: a slot asked to load reports
// itself empty to each listener.
package io.ixvalor.androidads.adslots.interstitial;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdSlot {

    private final InterstitialConfig config;
    private final boolean load;
    private final List<InterstitialListener> listeners = new ArrayList<>();

    public InterstitialAdSlot(InterstitialConfig config, boolean load) {
        this.config = config;
        this.load = load;
    }

    public InterstitialConfig getConfig() {
        return config;
    }

    public InterstitialAdSlot addListener(InterstitialListener listener) {
        listeners.add(listener);
        if (load) {
            listener.onAdEmpty();
        }
        return this;
    }
}
