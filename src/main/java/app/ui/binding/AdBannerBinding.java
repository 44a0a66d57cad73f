/*
 * Wraps a FrameLayout root for typed access; bind rejects a null view and casts that same view for
 * both fields, so rootView and frame hold one object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

public final class AdBannerBinding {
    private final FrameLayout rootView;

    public final FrameLayout frame;

    private AdBannerBinding(FrameLayout rootView, FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    public static AdBannerBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FrameLayout frame = (FrameLayout) rootView;

        return new AdBannerBinding((FrameLayout) rootView, frame);
    }
}
