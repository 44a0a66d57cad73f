package de.eldelio.ntv.appframe;

import android.content.Context;

import de.eldelio.lit.ntv.android.R;

/**
 * Features that a build switches on or off (resources).
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** Whether the A/B tests of the remote configuration run. */
    public static boolean isVariantInspectionsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.feature_variant_inspections);
    }
}
