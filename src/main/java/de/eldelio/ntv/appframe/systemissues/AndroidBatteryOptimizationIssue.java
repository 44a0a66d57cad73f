/*
 * Shows the issue while the system still applies battery optimisation to this app, and resolves it
 * through the system's list of optimisation exemptions. Below Android M neither the query nor that
 * screen exists, so the issue stays hidden there.
 */
package de.eldelio.ntv.appframe.systemissues;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Android's battery optimisation holds the app back while the device is idle.
 */
public class AndroidBatteryOptimizationIssue extends SystemIssue {

    @Override
    public boolean isVisible() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) appContext().getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(appContext().getPackageName());
    }

    @Override
    protected Intent getResolutionIntent(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS) : null;
    }
}
