/*
 * Re-exports the widget row layout and its view ids from the app's generated R class as int
 * constants, so widget code can reach them through one class.
 */
package de.eldelio.ntv.widget;

import de.eldelio.lit.ntv.android.R;

/**
 * The layouts and view ids of the widgets' rows.
 */
public final class WidgetResources {

    private WidgetResources() {
    }

    public static final class Layout {
        public static final int widget_row_text = R.layout.widget_row_text;
    }

    public static final class Id {
        public static final int text_row = R.id.text_row;
        public static final int headline = R.id.headline;
        public static final int subheadline = R.id.subheadline;
    }
}
