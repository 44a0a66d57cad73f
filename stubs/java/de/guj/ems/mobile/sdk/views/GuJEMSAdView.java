// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: an ad view that loads no ad.
package de.guj.ems.mobile.sdk.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import de.guj.ems.mobile.sdk.autonative.AutoNativeConfig;
import de.guj.ems.mobile.sdk.controllers.IOnAdEmptyListener;
import de.guj.ems.mobile.sdk.controllers.IOnAdErrorListener;
import de.guj.ems.mobile.sdk.controllers.IOnAdResizeListener;
import de.guj.ems.mobile.sdk.controllers.IOnAdSuccessListener;

public class GuJEMSAdView extends FrameLayout {

    /** Called when the reader taps a native ad teaser. */
    public interface NativeAdClickListener {
        void onClick(String clickUrl, String title, String text, String imageUrl);
    }

    public GuJEMSAdView(Context context, Map<String, ?> customTargeting, String[] keywords, String[] negativeKeywords,
                        int layoutResId, boolean loadOnOrientationChange) {
        super(context);
    }

    public GuJEMSAdView(Context context, int layoutResId, boolean loadOnOrientationChange, String adUnitId, View teaserView,
                        AutoNativeConfig.TeaserAspectRatio aspectRatio, NativeAdClickListener clickListener) {
        super(context);
    }

    /**
     * load requests nothing in this stub and the setters below keep nothing, so no listener set on
     * this view is ever called and the view stays empty.
     */
    public void load() {
    }

    public void destroyView() {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdUnitId(String adUnitId, int position) {
    }

    public void setContentUrl(String contentUrl) {
    }

    public void setEmsZoneId(String zoneId) {
    }

    public void setNoBillboard(boolean noBillboard) {
    }

    public void setNoDesktopBillboard(boolean noDesktopBillboard) {
    }

    public void setNoLeaderboard(boolean noLeaderboard) {
    }

    public void setNoRectangle(boolean noRectangle) {
    }

    public void setNoTwoToOne(boolean noTwoToOne) {
    }

    public void setNoThreeToOne(boolean noThreeToOne) {
    }

    public void setNoDestroyOnDetach(boolean noDestroyOnDetach) {
    }

    public void setOnAdSuccessListener(IOnAdSuccessListener listener) {
    }

    public void setOnAdErrorListener(IOnAdErrorListener listener) {
    }

    public void setOnAdEmptyListener(IOnAdEmptyListener listener) {
    }

    public void setOnAdResizeListener(IOnAdResizeListener listener) {
    }
}
