/*
 * Shows a long Snackbar on a view supplied by a subclass, with a permission-denied message, and
 * optionally adds an action that opens this app's system settings page. Subclasses provide the
 * anchor view and may override either the message text or just its string resource id. getMessage
 * resolves getMessageResId by default. Nothing is shown when the anchor view is null.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import de.eldelio.lit.ntv.android.R;

public abstract class PermissionSnackbar implements NtvApplication.ActivityCallback {
	/**
	 * Targets this package's details page through a "package:" URI; FLAG_ACTIVITY_NEW_TASK lets
	 * startActivity run from a context that is not an Activity.
	 */
	private static void openAppSettings(View v) {
		if (v!=null) {
			Context c = v.getContext();
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", c.getPackageName(), null);
			intent.setData(uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(intent);
		}
	}
	@Override
	public void showSnackbar(boolean addSettingsButton) {
		View v = getAnchorView();
		if (v!=null) {
			Context c = v.getContext();
			Snackbar snackbar = Snackbar.make(v, getMessage(c), Snackbar.LENGTH_LONG);
			if (addSettingsButton) {
				// The action colour is set only when the settings action is added.
				snackbar.setActionTextColor(c.getResources().getColor(R.color.intention_textButton));
				snackbar.setAction(R.string.open_permission_settings, view -> openAppSettings(view));
			}
			snackbar.show();
		}
	}
	protected abstract View getAnchorView();
	protected CharSequence getMessage(Context c) {
		return c.getString(getMessageResId());
	}
	protected int getMessageResId() {
		return R.string.permission_denied;
	}
}
