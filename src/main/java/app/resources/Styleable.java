/*
 * Exposes the generated R.styleable values under this class's own names. Each int[] lists the
 * attributes of one view, and each index constant is a position in that array. View code passes
 * the array to obtainStyledAttributes and reads the returned TypedArray at these positions.
 */
package app.resources;

/** Styled attribute sets of the app's own views and the indices of their attributes. */
public final class Styleable {
    public static final int[] SystemUiInsetFrameLayout = R.styleable.SystemUiInsetFrameLayout;
    public static final int SystemUiInsetFrameLayout_systemUiAnchor = R.styleable.SystemUiInsetFrameLayout_systemUiAnchor;
    public static final int SystemUiInsetFrameLayout_insetScrim = R.styleable.SystemUiInsetFrameLayout_insetScrim;
    public static final int SystemUiInsetFrameLayout_addInsetToPadding = R.styleable.SystemUiInsetFrameLayout_addInsetToPadding;
    /**
     * The android_ indices read framework attributes, and the others read the app's own
     * attributes.
     */
    public static final int[] BulletPointListView = R.styleable.BulletPointListView;
    public static final int BulletPointListView_android_textViewStyle = R.styleable.BulletPointListView_android_textViewStyle;
    public static final int BulletPointListView_android_textAppearance = R.styleable.BulletPointListView_android_textAppearance;
    public static final int BulletPointListView_bulletSize = R.styleable.BulletPointListView_bulletSize;
    public static final int BulletPointListView_bulletGap = R.styleable.BulletPointListView_bulletGap;
    public static final int BulletPointListView_listSpacing = R.styleable.BulletPointListView_listSpacing;
    public static final int BulletPointListView_bulletDrawable = R.styleable.BulletPointListView_bulletDrawable;
    public static final int BulletPointListView_items = R.styleable.BulletPointListView_items;

    private Styleable() {
    }
}
