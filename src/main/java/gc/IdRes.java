package gc;

import de.eldelio.lit.ntv.android.R;

/** View ids of the section header layout. */
public final class IdRes {
    public static final int TITLE = R.id.title;
    public static final int HINT_ICON = R.id.hint_icon;

    private IdRes() {
    }
}
