/*
 * Reads the font scale setting from the FontSettings preferences. Unless the user chose the system
 * size, it writes the matching factor into a Configuration.
 */
package de.syvovio.appframe

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.NtvHandsetApplication

/**
 * This class manages the user's font size preferences.
 */
class FontSizeManager(val application: NtvHandsetApplication) {

    val userPrefs: SharedPreferences = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * Defaults to 1, which maps to 1.0.
     */
    val fontScale: Int
        get() = this.userPrefs.getInt(application.getString(R.string.preferenceKeyFontScale), 1)

    val fontScaleFactor: Float
        get() = getFontScaleForSetting(this.fontScale)

    fun applyConfiguration(config: Configuration): Configuration {
        if (hasCustomFontSize()) {
            config.fontScale = this.fontScaleFactor
        }
        return config
    }

    fun hasCustomFontSize(): Boolean {
        // The flag defaults to false, so with nothing stored the custom size applies.
        return !this.userPrefs.getBoolean(application.getString(R.string.preferenceKeyFontScaleUseSystem), false)
    }

    fun getFontScaleForSetting(settingValue: Int): Float {
        // Settings 0, 2 and 3 map to 0.85, 1.15 and 1.30; 1 and any other value give 1.0.
        return when(settingValue) {
            3 -> 1.30f
            2 -> 1.15f
            0 -> 0.85f
            else -> 1.0f
        }
    }

    companion object {
        const val PREFERENCE_NAME: String = "FontSettings"
    }
}
