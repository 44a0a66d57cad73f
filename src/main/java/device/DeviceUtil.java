package device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import de.eldelio.ntv.util.TabletDetector;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtil {

    /** Best quality video is full HD; a smaller screen gets the next quality. */
    private static final int BEST_QUALITY_VIDEO_LONG_SIDE = 1920;

    private DeviceUtil() {
    }

    /**
     * Tablet layouts are chosen by the "tablet" boolean resource, see {@link TabletDetector}.
     */
    public static boolean isTablet(Context context) {
        return TabletDetector.isTablet(context);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLowRamDevice(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isLowRamDevice();
    }

    /**
     * True when the screen's long side shows full HD, so the best video quality is worth loading.
     */
    public static boolean supportsBestQualityVideo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) >= BEST_QUALITY_VIDEO_LONG_SIDE;
    }

    /**
     * Downloads for offline reading need the app's external files directory.
     */
    public static boolean isDownloadAvailable(Context context) {
        return context != null && context.getExternalFilesDir(null) != null;
    }
}
