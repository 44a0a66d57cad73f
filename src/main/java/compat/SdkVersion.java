/*
 * Each check compares the running device's Build.VERSION.SDK_INT with the given level.
 */
package compat;

import android.os.Build;

/**
 * Checks of the Android API level the app runs on.
 */
public final class SdkVersion {

    private SdkVersion() {
    }

    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isApiAtLeast(int apiLevel) {
        return isAtLeast(apiLevel);
    }

    /**
     * The complement of isAtLeast: for the same level exactly one of the two returns true.
     */
    public static boolean isBelow(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
    }

    public static boolean isApiLevel(int apiLevel) {
        return Build.VERSION.SDK_INT == apiLevel;
    }
}
