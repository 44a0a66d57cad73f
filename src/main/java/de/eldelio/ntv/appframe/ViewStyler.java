package de.eldelio.ntv.appframe;

import android.view.View;

/**
 * Decorates an inflated view like the app's others (see {@link ViewHelper}).
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    public static void apply(View view) {
        ViewHelper.prepare(view);
    }
}
