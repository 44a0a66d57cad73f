package zc;

import de.eldelio.lit.ntv.android.R;

/** Styles of the time range preference and of its time picker. */
public final class StyleRes {
    public static final int DEFAULT_STYLE = R.style.TimeRangePreference;
    public static final int TIME_PICKER_THEME = R.style.Theme_TimePickerDialog;

    private StyleRes() {
    }
}
