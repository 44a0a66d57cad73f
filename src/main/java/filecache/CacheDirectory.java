package filecache;

import android.content.Context;

import java.io.File;

/**
 * Locates cache directories inside the app's cache directory.
 */
final class CacheDirectory {

    private CacheDirectory() {
    }

    /**
     * The directory named name inside the app's cache directory; it is not created here.
     */
    static File resolve(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }
}
