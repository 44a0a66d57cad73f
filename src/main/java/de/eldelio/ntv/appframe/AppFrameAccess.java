/*
 * Resolves the app's application object for any caller; every public method ends in from(Context).
 * That method takes the context's application context and returns it when it is an
 * NtvHandsetApplication. Otherwise, including for a null context, it casts whatever
 * NtvApplication.getCurrentApplication() returns. The fragment and view-model overloads only
 * supply a context for that lookup, and the many differently named methods below are aliases with
 * no logic of their own.
 */
package de.eldelio.ntv.appframe;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;

/**
 * Finds the app frame (the application object) from whatever a caller holds: a context, a
 * fragment or a view model. A fragment that is not attached, or a context whose application is not
 * this app's (a test context), gets the process's application.
 */
public final class AppFrameAccess {

    private AppFrameAccess() {
    }

    // ------------------------------------------------------------------ the one resolution

    public static NtvHandsetApplication from(Context context) {
        // A null context skips straight to the process-wide fallback.
        Context app = context != null ? context.getApplicationContext() : null;
        if (app instanceof NtvHandsetApplication) {
            return (NtvHandsetApplication) app;
        }
        // The cast throws ClassCastException when the current application is not an
        // NtvHandsetApplication.
        return (NtvHandsetApplication) NtvApplication.getCurrentApplication();
    }

    public static NtvHandsetApplication from(Fragment fragment) {
        // getContext() is null for a detached fragment, which sends the lookup to the fallback.
        return from(fragment.getContext());
    }

    public static NtvHandsetApplication from(AndroidViewModel viewModel) {
        // The cast fixes the generic return type of getApplication() to Context, so the call
        // resolves to from(Context).
        return from((Context) viewModel.getApplication());
    }

    public static Context contextOf(Fragment fragment) {
        Context context = fragment.getContext();
        // A detached fragment still gets a Context here: the application object in place of its
        // own.
        return context != null ? context : from(fragment);
    }

    // ------------------------------------------------------------------ the names callers use

    @SuppressWarnings("unchecked")
    public static <T extends NtvApplication> T getApplication(Context context) {
        // The cast to T is unchecked; if the caller picks a T the object is not, the
        // ClassCastException comes where the result is assigned.
        return (T) from(context);
    }

    @SuppressWarnings("unchecked")
    public static <T extends NtvApplication> T getApplication(Fragment fragment) {
        return (T) from(fragment);
    }

    @SuppressWarnings("unchecked")
    public static <T extends NtvApplication> T getApplication(AndroidViewModel viewModel) {
        return (T) from(viewModel);
    }

    public static NtvHandsetApplication get(Context context) {
        return from(context);
    }

    public static NtvHandsetApplication get(AndroidViewModel viewModel) {
        return from(viewModel);
    }

    public static NtvHandsetApplication of(Fragment fragment) {
        return from(fragment);
    }

    public static NtvHandsetApplication fromContext(Context context) {
        return from(context);
    }

    public static NtvHandsetApplication fromViewModel(AndroidViewModel viewModel) {
        return from(viewModel);
    }

    public static NtvHandsetApplication ntvApplication(Context context) {
        return from(context);
    }

    public static NtvHandsetApplication getAppFrame(Context context) {
        return from(context);
    }

    public static NtvHandsetApplication getAppFrame(AndroidViewModel viewModel) {
        return from(viewModel);
    }

    public static NtvHandsetApplication appFrameOf(Activity activity) {
        // An Activity is a Context, so this is the ordinary context lookup.
        return from(activity);
    }

    public static NtvHandsetApplication getActivityApplication(Activity activity) {
        return from(activity);
    }

    public static NtvHandsetApplication application(Fragment fragment) {
        return from(fragment);
    }

    public static NtvHandsetApplication applicationOf(Fragment fragment) {
        return from(fragment);
    }

    public static NtvHandsetApplication appOf(Fragment fragment) {
        return from(fragment);
    }

    public static NtvHandsetApplication getRuntime(Fragment fragment) {
        return from(fragment);
    }

    public static NtvHandsetApplication getComponent(Fragment fragment) {
        return from(fragment);
    }

    public static Context getContext(Fragment fragment) {
        // Same as contextOf.
        return contextOf(fragment);
    }

    /** The context that tracking calls get. */
    public static NtvHandsetApplication tracker(Fragment fragment) {
        // Returns the application object, as from(fragment) does.
        return from(fragment);
    }

    public static NtvHandsetApplication pixelContext(Fragment fragment) {
        return from(fragment);
    }

    public static NtvHandsetApplication getTrackingPage(Fragment fragment) {
        return from(fragment);
    }

    public static NtvHandsetApplication getAppId(Context context) {
        // Returns the application object from from(context), like the other aliases.
        return from(context);
    }
}
