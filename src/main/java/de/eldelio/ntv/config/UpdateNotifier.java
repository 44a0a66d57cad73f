/*
 * Shows a dialog announcing a newer app version and offers a link to the app store.
 * notifyIfPending asks the application config whether a notification is pending and only then
 * builds the dialog. notifyAppVersionUpdate first records the config's app version as notified,
 * then shows the dialog. The positive button opens the market link, and either button closes the
 * dialog.
 */
package de.eldelio.ntv.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.base.R;
import de.eldelio.ntv.data.config.Config;

public class UpdateNotifier {

    public void notifyIfPending(Activity activity, Config config) {

        // The pending decision is made entirely by the application config; this class only reacts
        // to it.
        if (NtvApplication.getCurrentApplication().getApplicationConfig().isVersionUpdateNotificationPending()) {
            notifyAppVersionUpdate(activity, config);
        }

    }

    private void notifyAppVersionUpdate(final Activity activity, Config config) {
        final NtvApplication currentApplication = NtvApplication.getCurrentApplication();

        // The version is recorded before the dialog is built, so it counts as notified whichever
        // button the user presses.
        currentApplication.getApplicationConfig().setLastNotifiedAppVersion(config.getAppVersion());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Opens the market link from the application config with ACTION_VIEW, which
                    // lets whatever installed app handles that URI take over.
                    Uri uri = Uri.parse(currentApplication.getApplicationConfig().getMarketLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.toastMarketNotAvailable, Toast.LENGTH_LONG).show();
                    }
                }
                // Runs for both buttons, so the negative button needs no separate handling.
                dialog.dismiss();
            }
        };
        builder.
                setMessage(R.string.messageNewVersionAvailable).
                setPositiveButton(R.string.labelToMarket, dialogClickListener).
                setNegativeButton(R.string.labelClose, dialogClickListener).
                show();
    }
}
