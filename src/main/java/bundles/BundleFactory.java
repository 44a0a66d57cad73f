package bundles;

import android.os.Bundle;

/**
 * Arguments for opening a rubric, tagged with the place the reader came from (read back as the
 * "source" argument, e.g. by the push inbox).
 */
public final class BundleFactory {

    public static final String SOURCE = "source";

    private BundleFactory() {
    }

    public static Bundle create(String source) {
        Bundle bundle = new Bundle();
        bundle.putString(SOURCE, source);
        return bundle;
    }
}
