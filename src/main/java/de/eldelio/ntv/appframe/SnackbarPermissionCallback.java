/*
 * Shows a long snackbar on the view a subclass supplies when a permission is denied, and shows
 * nothing if that view is null. For a permanent denial it adds an action that opens this app's
 * system details screen, so the user can grant the permission there. Subclasses can replace the
 * message resource id, or override getMessage to build the text another way.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import de.eldelio.ntv.newsreader.lib.R;

public abstract class SnackbarPermissionCallback implements NtvApplication.PermissionCallback {
    @Override
    public void onPermissionDenied(boolean permanentlyDenied) {
        View snackbarView = getSnackbarView();
        if (null != snackbarView) {
            Context context = snackbarView.getContext();
            Snackbar snackbar = Snackbar.make(snackbarView, getMessage(context), Snackbar.LENGTH_LONG);
            if (permanentlyDenied) {
                snackbar.setActionTextColor(context.getResources().getColor(R.color.intention_textButton));
                snackbar.setAction(R.string.open_permission_settings, (v) -> {
                    if (v != null) {
                        Context ctx = v.getContext();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with the app's own package name selects this app's page
                        // in the system settings.
                        Uri uri = Uri.fromParts("package",
                                ctx.getPackageName(), null);
                        intent.setData(uri);
                        // NEW_TASK lets startActivity work even when the view's context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                });
            }
            snackbar.show();
        }
    }

    protected abstract View getSnackbarView();

    protected int getMessageResourceId() {
        return R.string.permission_denied;
    }

    protected CharSequence getMessage(Context context) {
        return context.getString(getMessageResourceId());
    }
}
