package de.eldelio.ntv.appframe;

import android.view.View;

/**
 * Decorates freshly inflated views the same way throughout the app (the app font, see
 * {@link ApplicationFont}). The names are the ones the callers use.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void prepare(View view) {
        if (view != null) {
            ApplicationFont.applyFont(view);
        }
    }

    public static void setup(View view) {
        prepare(view);
    }

    public static void setUp(View view) {
        prepare(view);
    }

    public static void prepareView(View view) {
        prepare(view);
    }

    public static void initialize(View view) {
        prepare(view);
    }

    public static void apply(View view) {
        prepare(view);
    }

    public static void applyTheme(View view) {
        prepare(view);
    }

    public static void style(View view) {
        prepare(view);
    }

    /** A recycled view gets the same decoration again. */
    public static void update(View view) {
        prepare(view);
    }

    /** Hides a purely decorative view (and its children) from accessibility services. */
    public static void markAsDecorative(View view) {
        if (view != null) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }
}
