package styleables;

import de.eldelio.lit.ntv.android.R;

/** Styled attribute sets of the app's own views. */
public final class Styleables {
    public static final int[] DropDownList = R.styleable.DropDownList;

    private Styleables() {
    }
}
