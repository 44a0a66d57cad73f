/*
 * Offers an app update. When the config reports a newer version, it shows a two-button dialog
 * whose positive button opens the market address from the config. The config is told about the
 * dialog before the dialog is built.
 */
package de.eldelio.ntv.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.resources.StringResourceIds;
import de.eldelio.ntv.appframe.ApplicationConfig;

public class UpdateDialog {
	
	private void showUpdateDialog(final Activity activity, final ApplicationConfig applicationConfig) {
		applicationConfig.onUpdateDialogShown(activity);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		// One listener serves both buttons. Only the positive button opens the market, and the
		// dialog is dismissed in every case.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Uri marketUri = Uri.parse(applicationConfig.getMarketUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(activity, StringResourceIds.toastMarketNotAvailable, Toast.LENGTH_LONG).show();
					}
				}
				dialog.dismiss();
			}
		};
		alertDialog.setMessage(StringResourceIds.messageNewVersionAvailable)
			.setPositiveButton(StringResourceIds.labelToMarket, onClickListener)
			.setNegativeButton(StringResourceIds.labelClose, onClickListener)
			.show();
	}

	public void showUpdateIfAvailable(final Activity activity, final ApplicationConfig applicationConfig) {
		if (applicationConfig.isUpdateAvailable()) {
			showUpdateDialog(activity, applicationConfig);
		}
	}
}
