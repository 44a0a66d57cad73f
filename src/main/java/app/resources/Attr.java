package app.resources;

/** Theme attributes that the app's own views read their default style from. */
public final class Attr {
    public static final int bulletPointListViewStyle = R.attr.bulletPointListViewStyle;

    private Attr() {
    }
}
