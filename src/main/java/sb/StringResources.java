package sb;

import de.eldelio.lit.ntv.android.R;

/** String resources read by the push service and the media measurement. */
public final class StringResources {
    public static final int pushEnabledPreferenceKey = R.string.preferenceKeyPushGlobalEnabled;
    public static final int SUB_BRAND = R.string.media_measurement_sub_brand;
    public static final int APP_ID = R.string.media_measurement_app_id;

    private StringResources() {
    }
}
