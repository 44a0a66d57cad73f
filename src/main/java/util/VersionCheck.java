package util;

import compat.SdkVersion;

/**
 * Checks of the Android API level the app runs on, see {@link SdkVersion}.
 */
public final class VersionCheck {

    private VersionCheck() {
    }

    public static boolean isAtLeast(int apiLevel) {
        return SdkVersion.isAtLeast(apiLevel);
    }

    public static boolean isBelow(int apiLevel) {
        return SdkVersion.isBelow(apiLevel);
    }
}
