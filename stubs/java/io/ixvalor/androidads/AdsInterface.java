// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: creates ad slots.
package io.ixvalor.androidads;

import android.content.Context;

import io.ixvalor.androidads.adslots.interstitial.InterstitialAdSlot;
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig;

public class AdsInterface {

    AdsInterface() {
    }

    public InterstitialAdSlot createInterstitialAdSlot(Context context, InterstitialConfig config, boolean load) {
        return new InterstitialAdSlot(config, load);
    }
}
