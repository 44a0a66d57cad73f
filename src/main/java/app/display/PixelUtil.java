package app.display;

import android.content.res.Resources;

/**
 * Conversions between screen pixels and the density-independent pixels that web pages (CSS)
 * measure in.
 */
public final class PixelUtil {

    private PixelUtil() {
    }

    /** Screen pixels (as Resources.getDimension gives them) in density-independent pixels. */
    public static float toDisplayPixels(final float pixels, final Resources resources) {
        return pixels / resources.getDisplayMetrics().density;
    }
}
