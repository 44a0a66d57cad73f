package tv.zenvotor.smartclientandroid.lib.dto

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/**
 * The kind of device the ad plays on.
 */
enum class SxDeviceType {
    PHONE,
    TABLET,
    TV;

    companion object {
        /**
         * TV in television mode, tablet from a smallest width of 600dp, else phone.
         */
        fun getCurrent(context: Context): SxDeviceType = when {
            (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
                Configuration.UI_MODE_TYPE_TELEVISION -> TV
            context.resources.configuration.smallestScreenWidthDp >= 600 -> TABLET
            else -> PHONE
        }
    }
}
