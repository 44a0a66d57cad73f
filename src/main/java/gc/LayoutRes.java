package gc;

import de.eldelio.lit.ntv.android.R;

/** The section header's default layout. */
public final class LayoutRes {
    public static final int DEFAULT = R.layout.section_header;

    private LayoutRes() {
    }
}
