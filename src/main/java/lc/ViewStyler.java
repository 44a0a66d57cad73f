package lc;

/** Layouts of the app's own list popup. */
public final class ViewStyler {
    /** Holds a ListView with id android.R.id.list. */
    public static final int listPopupLayout = R.layout.list_popup;

    private ViewStyler() {
    }
}
