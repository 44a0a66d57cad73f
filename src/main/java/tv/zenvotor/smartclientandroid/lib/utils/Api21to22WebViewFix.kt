package tv.zenvotor.smartclientandroid.lib.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/**
 * there is a bug in android lollipop for webviews
 * this is fix which keeps the old way of context configuration
 */
fun Context.getFixContextForLollipopWebViewBug(): Context {
    // On API 22 and below, a context built from an empty Configuration replaces this one.
    return if (Build.VERSION_CODES.LOLLIPOP_MR1 >= Build.VERSION.SDK_INT) {
        createConfigurationContext(Configuration())
    } else this
}

/**
 * True on the same API levels, so callers can skip applying an override configuration there.
 */
val blockApplyOverrideConfiguration get() = Build.VERSION_CODES.LOLLIPOP_MR1 >= Build.VERSION.SDK_INT
