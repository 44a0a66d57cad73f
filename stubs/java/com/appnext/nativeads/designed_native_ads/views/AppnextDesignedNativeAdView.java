// Stand-in for the Appnext native ads SDK, which no registry serves: a container view that shows no ad.
package com.appnext.nativeads.designed_native_ads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppnextDesignedNativeAdView extends FrameLayout {

    public AppnextDesignedNativeAdView(Context context) {
        super(context);
    }

    public AppnextDesignedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
