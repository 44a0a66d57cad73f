// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: receives the interstitial
// request and shows no interstitial; with no ad server to ask, it answers the request empty.
package de.guj.ems.mobile.sdk.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InterstitialSwitchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IOnAdEmptyListener onEmpty = (IOnAdEmptyListener) intent.getSerializableExtra("ems_onAdEmpty");
        if (onEmpty != null) {
            onEmpty.onAdEmpty();
        }
    }
}
