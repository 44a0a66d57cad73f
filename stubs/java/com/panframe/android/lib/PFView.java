// Stand-in for the Panframe 360 SDK, which no registry serves:
// the view a 360° asset is shown in; it renders nothing and keeps its mode settings.
package com.panframe.android.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class PFView {

    private final FrameLayout view;
    private PFAsset asset;
    private PFNavigationMode navigationMode = PFNavigationMode.TOUCH;
    private int mode;
    private float aspect;

    PFView(Context context) {
        view = new FrameLayout(context);
    }

    public View getView() {
        return view;
    }

    public void displayAsset(PFAsset asset) {
        this.asset = asset;
    }

    public void setMode(int mode, float aspect) {
        this.mode = mode;
        this.aspect = aspect;
    }

    /** Motion needs a rotation sensor, which the stand-in does not read. */
    public boolean supportsNavigationMode(PFNavigationMode mode) {
        return mode == PFNavigationMode.TOUCH;
    }

    public void setNavigationMode(PFNavigationMode mode) {
        if (supportsNavigationMode(mode)) {
            navigationMode = mode;
        }
    }

    public PFNavigationMode getNavigationMode() {
        return navigationMode;
    }

    public void handleOrientationChange() {
        view.requestLayout();
    }
}
