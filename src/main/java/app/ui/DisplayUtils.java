package app.ui;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Conversions between the screen's units.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Density-independent pixels in screen pixels. */
    public static float dpToPx(final float dp, final Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
