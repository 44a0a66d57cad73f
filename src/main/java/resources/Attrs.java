/*
 * Gives the styled attribute array and three positions within it constant names, so code reading
 * the view's XML attributes can use them.
 */
package resources;

/** The styled attributes of SystemUiInsetFrameLayout and their indices. */
public final class Attrs {
    public static final int[] SystemUiInsetFrameLayout = R.styleable.SystemUiInsetFrameLayout;
    /**
     * Each index is valid only against values obtained with the array above.
     */
    public static final int anchor = R.styleable.SystemUiInsetFrameLayout_anchor;
    public static final int insetDrawable = R.styleable.SystemUiInsetFrameLayout_insetDrawable;
    public static final int applyInsetsAsPadding = R.styleable.SystemUiInsetFrameLayout_applyInsetsAsPadding;

    private Attrs() {
    }
}
