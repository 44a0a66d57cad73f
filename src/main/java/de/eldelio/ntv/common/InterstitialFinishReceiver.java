package de.eldelio.ntv.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast that InterstitialCallback sends when an interstitial ad is done, and
 * hands its outcome to the callback when the broadcast carries this receiver's interstitialId.
 */
public class InterstitialFinishReceiver extends BroadcastReceiver {

    /**
     * Told whether the interstitial was shown.
     */
    public interface InterstitialFinishCallback {
        void onInterstitialFinish(boolean success);
    }

    private final InterstitialFinishCallback callback;
    private final long interstitialId;

    public InterstitialFinishReceiver(final InterstitialFinishCallback callback, final long interstitialId) {
        this.callback = callback;
        this.interstitialId = interstitialId;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getLongExtra("interstitialId", 0) == interstitialId) {
            callback.onInterstitialFinish(intent.getBooleanExtra("interstitialSuccess", false));
        }
    }
}
