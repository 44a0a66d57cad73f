package de.eldelio.ntv.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between display units.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * The number of pixels that dp density-independent pixels take on this device's display.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
