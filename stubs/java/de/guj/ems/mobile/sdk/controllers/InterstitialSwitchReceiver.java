// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: receives the interstitial
// request and shows no interstitial.
package de.guj.ems.mobile.sdk.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InterstitialSwitchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
