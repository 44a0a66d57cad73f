package zc;

import de.eldelio.lit.ntv.android.R;

/** The time range preference's layout. */
public final class PreferenceLayouts {
    public static final int LAYOUT = R.layout.preference_time_range;

    private PreferenceLayouts() {
    }
}
