/*
 * Answers whether the device counts as a tablet or a ten-inch device by reading boolean resources,
 * so the result follows whichever resource value applies to the current configuration; the
 * no-argument forms use the current application as context.
 */
package de.eldelio.ntv.util;

import android.content.Context;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.base.R;

public class TabletDetector {
    public static boolean isTablet() {
        return isTablet(NtvApplication.getCurrentApplication());
    }

    public static boolean isTablet(Context c) {
        return c.getResources().getBoolean(R.bool.tablet);
    }

    public static boolean isTenInch() {
        return isTenInch(NtvApplication.getCurrentApplication());
    }
    public static boolean isTenInch(Context c) {
        return c.getResources().getBoolean(R.bool.isTenInch);
    }
}
