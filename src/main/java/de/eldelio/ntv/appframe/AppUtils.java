package de.eldelio.ntv.appframe;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The application object for a caller (see {@link AppFrameAccess}) and its consent for tracking.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static NtvHandsetApplication getApplication(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication getApplication(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication getNtvApplication(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    /** The context that tracking calls get. */
    public static NtvHandsetApplication getTrackingContext(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static boolean hasTrackingConsent(NtvApplication application) {
        return PrivacyUtil.isTrackingAllowed(application);
    }
}
