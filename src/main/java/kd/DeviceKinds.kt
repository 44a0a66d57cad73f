package kd

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import de.eldelio.ntv.util.TabletDetector

/**
 * True on devices whose resources are the tablet ones.
 */
val Context.isTablet: Boolean
    get() = TabletDetector.isTablet(this)

/**
 * True while the device runs in television mode.
 */
val Context.isTv: Boolean
    get() = (getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
