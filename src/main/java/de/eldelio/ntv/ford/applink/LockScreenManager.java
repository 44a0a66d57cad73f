package de.eldelio.ntv.ford.applink;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Covers the phone's screen with the logo while the app is shown on the car's head unit, so the
 * driver uses the car's controls and not the phone. The cover lies over the activity that
 * AppLinkController holds as the current one and can't be dismissed by the user.
 */
class LockScreenManager {
	private static Bitmap logo = null;
	private static Dialog lockScreen = null;

	public static synchronized void setLogo(Bitmap bitmap) {
		logo = bitmap;
	}

	public static synchronized void show() {
		Activity activity = AppLinkController.getCurrentActivity();
		if (lockScreen == null && activity != null) {
			ImageView logoView = new ImageView(activity);
			logoView.setImageBitmap(logo);
			lockScreen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			lockScreen.setContentView(logoView);
			lockScreen.setCancelable(false);
			lockScreen.show();
		}
	}

	public static synchronized void hide() {
		if (lockScreen != null) {
			lockScreen.dismiss();
			lockScreen = null;
		}
	}
}
