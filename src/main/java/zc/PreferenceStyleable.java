package zc;

import de.eldelio.lit.ntv.android.R;

/** The time range preference's styled attributes and their indices. */
public final class PreferenceStyleable {
    public static final int[] TIME_RANGE_PREFERENCE = R.styleable.TimeRangePreference;
    public static final int START_TEXT = R.styleable.TimeRangePreference_startText;
    public static final int END_TEXT = R.styleable.TimeRangePreference_endText;

    private PreferenceStyleable() {
    }
}
