/*
 * Another set of static aliases for locating the application object. Each method passes its
 * context, fragment or view model unchanged to the matching AppFrameAccess.from overload and adds
 * no logic, so null contexts and detached fragments are handled exactly as there.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;

/**
 * Locates the application object for a caller; see {@link AppFrameAccess}.
 */
public final class AppLocator {

    /**
     * Static aliases only; not meant to be instantiated.
     */
    private AppLocator() {
    }

    public static NtvHandsetApplication getApplication(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication getApplication(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication getApplication(AndroidViewModel viewModel) {
        // Looks up the object through the view model's application.
        return AppFrameAccess.from(viewModel);
    }

    public static NtvHandsetApplication getNtvApplication(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication from(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication fromContext(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication fromFragment(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    /**
     * Same lookup as from(Context).
     */
    public static NtvHandsetApplication locate(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication getAppFrame(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication application(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    /**
     * Returns the application object, as getApplication(fragment) does.
     */
    public static NtvHandsetApplication tracker(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }
}
