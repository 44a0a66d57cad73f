/*
 * Sits between the base feed loader and the final feed callback. A successful, non-empty feed is
 * first scanned for an interstitial ad. It is then handed to FeedFragment.loadFeed with the
 * current network quality, which decides whether additions are loaded before the wrapped callback
 * sees the feed. Errors go straight to the wrapped callback.
 */
package de.eldelio.ntv.main;

import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.Feed;

import java.util.List;

import de.eldelio.ntv.integration.QualityOfServiceMonitor;

import callable.loader.ResultCallback2;

class FeedAdditionsCallback implements ResultCallback2<Feed> {
    final FeedFragment fragment;
    final ResultCallback2<Feed> callback;

    FeedAdditionsCallback(FeedFragment fragment, ResultCallback2<Feed> callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Feed loadedFeed) {
        handleAdditionsLoaded(loadedFeed);
    }

    public void handleAdditionsLoaded(Feed result) {
        if (result != null && !result.isEmpty()) {
            List<Advertisement> ads = result.getAdvertisements();
            if (ads != null) {
                for (Advertisement ad : ads) {
                    // Only the first interstitial is kept. It is stored on the fragment so
                    // onResumedAndVisible can show it later when the fragment is not visible now.
                    if (ad.getAdType() == Advertisement.Type.INTERSTITIAL) {
                        fragment.interstitial = ad;
                        if (fragment.isVisibleAndResumed())
                            fragment.handleInterstitial(ad);
                        break;
                    }
                }
            }
            fragment.qualityOfService = QualityOfServiceMonitor.getInstance().getQualityOfService();
            fragment.loadFeed(fragment.qualityOfService, result, callback);
        }
        else {
            // Null or empty feeds skip both the interstitial scan and the quality check and reach
            // the wrapped callback unchanged.
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
