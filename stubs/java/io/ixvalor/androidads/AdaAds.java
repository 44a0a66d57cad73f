// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: the entry point that hands out the ad slots.
package io.ixvalor.androidads;

public final class AdaAds {

    private static final AdsInterface ADS_INTERFACE = new AdsInterface();

    private AdaAds() {
    }

    public static AdsInterface getAdsInterface() {
        return ADS_INTERFACE;
    }
}
