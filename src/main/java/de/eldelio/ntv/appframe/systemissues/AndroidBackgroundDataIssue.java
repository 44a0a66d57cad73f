/*
 * Reports Android's data saver as a push issue and points to the settings screen where this app
 * can be exempted. Below Android N, which lacks both the status query and that screen, the issue
 * is never visible and has no screen.
 */
package de.eldelio.ntv.appframe.systemissues;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Android's data saver keeps the app off the network in the background.
 */
public class AndroidBackgroundDataIssue extends SystemIssue {

    @Override
    public boolean isVisible() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An app the user has already exempted reports a different status, so the issue then stays
        // hidden.
        return connectivity != null
                && connectivity.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    @Override
    protected Intent getResolutionIntent(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()))
                : null;
    }
}
