// Stand-in for the codeelements utility library, which no registry serves: checks of the running Android version.
package de.codeelements.util;

import android.os.Build;

public final class AndroidVersion {

    private AndroidVersion() {
    }

    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isLowerThan(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
    }
}
