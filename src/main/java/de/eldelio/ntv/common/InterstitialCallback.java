/*
 * Receives the ad SDK's outcome for one interstitial and sends it on as an application-wide
 * broadcast. The broadcast carries the interstitial id and a success flag. The success callback
 * reports true; the empty and error callbacks both report false. Each callback logs the outcome
 * first and then calls onFinish, so every outcome produces exactly one broadcast.
 */
package de.eldelio.ntv.common;

import android.content.Intent;

import de.guj.ems.mobile.sdk.controllers.IOnAdEmptyListener;
import de.guj.ems.mobile.sdk.controllers.IOnAdErrorListener;
import de.guj.ems.mobile.sdk.controllers.IOnAdSuccessListener;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.Tag;

public class InterstitialCallback implements IOnAdSuccessListener, IOnAdErrorListener, IOnAdEmptyListener {

    private static final long serialVersionUID = 1L;
    private static final String TAG = Tag.of(InterstitialCallback.class);

    /**
     * Passed through unchanged as the "interstitialId" extra, so receivers can tell which
     * interstitial finished.
     */
    private long interstitialId;

    public InterstitialCallback(final long interstitialId) {
        this.interstitialId = interstitialId;
    }


    /**
     * Builds an intent with the fixed action string and the id and success extras. It sends the
     * intent through the current application's context rather than an activity, so no activity
     * reference is needed.
     */
    public void onFinish(boolean success) {
        Intent intent = new Intent();
        intent.setAction("ACTION.de.lineas.ntv.InterstitialFinsish");
        intent.putExtra("interstitialId", this.interstitialId);
        intent.putExtra("interstitialSuccess", success);

        NtvApplication.getCurrentApplication().getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onAdSuccess() {
        Log.d(TAG, "interstitial '" + this.interstitialId + "' succeeded");
        onFinish(true);
    }

    @Override
    public void onAdEmpty() {
        Log.d(TAG, "interstitial '" + this.interstitialId + "' failed: 'empty'");
        onFinish(false);
    }

    @Override
    public void onAdError(String msg) {
        Log.d(TAG, "interstitial '" + this.interstitialId + "' failed: '" + msg + "'");
        onFinish(false);
    }

}
