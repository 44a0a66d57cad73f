// Stand-in for the Google Mobile Ads (Ad Manager) SDK, which no registry serves: an ad view that loads no ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

public class AdManagerAdView extends FrameLayout {

    public AdManagerAdView(Context context) {
        super(context);
    }
}
