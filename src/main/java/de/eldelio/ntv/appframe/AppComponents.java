/*
 * Static entry points that return the app's application object from a context, fragment or view
 * model, or run code against it. Every getter, whatever its name, hands its argument unchanged to
 * the AppFrameAccess.from overload of the same type, so all of them share one lookup and one
 * fallback. The with… and resolve methods delegate to the Kotlin helpers in
 * NtvHandsetApplicationXKt. The class holds no state.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;

import callbacks.AppAction;
import callbacks.AppFunction;

/**
 * The app's components (repositories, managers) hang on the application object; this finds it
 * the way {@link AppFrameAccess} does.
 */
public final class AppComponents {

    /**
     * Only static methods; the private constructor keeps the class from being instantiated.
     */
    private AppComponents() {
    }

    /**
     * The base form; the other Context getters below are the same call under other names.
     */
    public static NtvHandsetApplication from(Context context) {
        return AppFrameAccess.from(context);
    }

    /**
     * A fragment that is not attached still gets an application object, through AppFrameAccess's
     * fallback.
     */
    public static NtvHandsetApplication from(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    /**
     * The view model's own application object is passed to the lookup.
     */
    public static NtvHandsetApplication from(AndroidViewModel viewModel) {
        return AppFrameAccess.from(viewModel);
    }

    /**
     * Same as from(Fragment); both names resolve identically.
     */
    public static NtvHandsetApplication of(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication of(AndroidViewModel viewModel) {
        return AppFrameAccess.from(viewModel);
    }

    public static NtvHandsetApplication get(AndroidViewModel viewModel) {
        return AppFrameAccess.from(viewModel);
    }

    public static NtvHandsetApplication getApplication(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication getApplication(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication getInstance(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication fromContext(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication fromFragment(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication applicationOf(Context context) {
        return AppFrameAccess.from(context);
    }

    public static NtvHandsetApplication handsetApplicationOf(AndroidViewModel viewModel) {
        return AppFrameAccess.from(viewModel);
    }

    public static NtvHandsetApplication getHandsetApplication(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication getNtvApplication(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication getNtvHandsetApplication(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }

    public static NtvHandsetApplication requireNtvHandsetApplication(Context context) {
        return AppFrameAccess.from(context);
    }

    /** Runs the action with the application; a null context runs nothing. */
    public static void withApplication(Context context, AppAction action) {
        NtvHandsetApplicationXKt.withApplication(context, action);
    }

    public static void withNtvHandsetApplication(Context context, Consumer<NtvHandsetApplication> action) {
        // Takes a Consumer instead of an AppAction and goes to the same helper.
        NtvHandsetApplicationXKt.withApplication(context, action);
    }

    /** The function's value for the application; null for a null context. */
    public static Object withApplicationGet(Context context, AppFunction function) {
        // Returns Object, so the caller casts the function's value to the type it expects.
        return NtvHandsetApplicationXKt.applyToApplication(context, function);
    }

    /** Runs the action with the application (when there is a context) and returns the application. */
    public static NtvHandsetApplication resolveApplication(Context context, AppAction action) {
        // Unlike withApplication, it hands back the helper's return value to the caller.
        return NtvHandsetApplicationXKt.withApplication(context, action);
    }
}
