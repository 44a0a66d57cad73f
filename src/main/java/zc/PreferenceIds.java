/*
 * Gives the view ids of the time range preference's layout as constants: a row, a label and a time
 * view for the start and for the end.
 */
package zc;

import de.eldelio.lit.ntv.android.R;

/** View ids of the time range preference's layout. */
public final class PreferenceIds {
    public static final int START_ROW = R.id.start_row;
    public static final int END_ROW = R.id.end_row;
    public static final int START_LABEL = R.id.start_label;
    public static final int END_LABEL = R.id.end_label;
    public static final int START_TIME = R.id.start_time;
    public static final int END_TIME = R.id.end_time;

    private PreferenceIds() {
    }
}
