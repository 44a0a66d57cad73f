package de.eldelio.ntv.appframe.systemissues;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * A device maker's own power saver that stops apps in the background; shown on that maker's
 * devices where its settings screen is installed.
 */
abstract class VendorOptimizationIssue extends SystemIssue {
    private final String manufacturer;
    private final ComponentName settingsScreen;

    VendorOptimizationIssue(String manufacturer, String settingsPackage, String settingsActivity) {
        this.manufacturer = manufacturer;
        this.settingsScreen = new ComponentName(settingsPackage, settingsActivity);
    }

    @Override
    public boolean isVisible() {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER)
                && getIssueResolutionStrategy(appContext()) != null;
    }

    @Override
    protected Intent getResolutionIntent(Context context) {
        return new Intent().setComponent(settingsScreen);
    }
}
