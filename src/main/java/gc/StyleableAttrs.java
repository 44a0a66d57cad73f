/*
 * Gives the section header's generated styleable constants short names, so its code can obtain
 * attributes with SECTION_HEADER_VIEW and read them by these indices.
 */
package gc;

import de.eldelio.lit.ntv.android.R;

/** The styled attributes of the section header view and their indices. */
public final class StyleableAttrs {
    public static final int[] SECTION_HEADER_VIEW = R.styleable.SectionHeaderView;
    /**
     * Each index is a position in SECTION_HEADER_VIEW and fits only a TypedArray obtained with it.
     */
    public static final int LAYOUT = R.styleable.SectionHeaderView_layout;
    public static final int HINT_ICON = R.styleable.SectionHeaderView_hintIcon;
    public static final int TITLE = R.styleable.SectionHeaderView_title;
    public static final int HINT_ICON_VISIBLE = R.styleable.SectionHeaderView_hintIconVisible;
    public static final int BACKGROUND_TINT = R.styleable.SectionHeaderView_backgroundTint;
    public static final int FOREGROUND_TINT = R.styleable.SectionHeaderView_foregroundTint;

    private StyleableAttrs() {
    }
}
