// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: what happens to an interstitial; each callback does nothing unless overridden.
package io.ixvalor.androidads.adslots.interstitial;

public abstract class InterstitialListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdEmpty() {
    }

    public void onAdFailedToLoad(String message) {
    }
}
