package de.syvovio.debug

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

/**
 * The debug settings of this installation, kept in the "ntv.DebugSettings" preferences that the
 * tracking and video code also read. The debug companion app sets them through
 * [de.eldelio.ntv.debug.DebugAppConnection].
 */
class DebugSettings(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    val isDebugMode: Boolean
        get() = preferences.getBoolean(DEBUG_MODE, false)

    val chromeDebuggingEnabled: Boolean
        get() = preferences.getBoolean(CHROME_DEBUGGING_ENABLED, false)

    val isTrackingDebugInfoEnabled: Boolean
        get() = preferences.getBoolean(TRACKING_DEBUG_INFO_ENABLED, false)

    val isPurIapDisabled: Boolean
        get() = preferences.getBoolean(PUR_IAP_DISABLED, false)

    val isPurDpvDisabled: Boolean
        get() = preferences.getBoolean(PUR_DPV_DISABLED, false)

    val proxyHost: String?
        get() = preferences.getString(PROXY_HOST, null)

    val proxyPort: Int
        get() = preferences.getInt(PROXY_PORT, 8080)

    /**
     * Stores the settings the bundle carries (booleans, strings and ints, by key); other keys stay.
     */
    fun apply(settings: Bundle) {
        val editor = preferences.edit()
        for (key in settings.keySet()) {
            when (val value = settings.get(key)) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is String -> editor.putString(key, value)
                null -> editor.remove(key)
            }
        }
        editor.apply()
    }

    companion object {
        const val PREFERENCES_NAME = "ntv.DebugSettings"
        const val DEBUG_MODE = "DEBUG_MODE"
        const val CHROME_DEBUGGING_ENABLED = "CHROME_DEBUGGING_ENABLED"
        const val TRACKING_DEBUG_INFO_ENABLED = "TRACKING_DEBUG_INFO_ENABLED"
        const val PUR_IAP_DISABLED = "PUR_IAP_DISABLED"
        const val PUR_DPV_DISABLED = "PUR_DPV_DISABLED"
        const val PROXY_HOST = "PROXY_HOST"
        const val PROXY_PORT = "PROXY_PORT"
    }
}
