// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: keeps the ad request settings. With no
// ad server, a handed over ad view is shown nowhere.
package io.ixvalor.androidads.adslots;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public final class AdSlotManager {

    private static boolean nonPersonalizedAds;
    private static boolean child;

    private AdSlotManager() {
    }

    public static void setNonPersonalizedAdsStatus(boolean nonPersonalized, boolean isChild) {
        nonPersonalizedAds = nonPersonalized;
        child = isChild;
    }

    public static boolean getIsChildStatus() {
        return child;
    }

    public static boolean getNonPersonalizedAdsStatus() {
        return nonPersonalizedAds;
    }

    public static void handOverAdView(AdManagerAdView adView, String info) {
    }
}
