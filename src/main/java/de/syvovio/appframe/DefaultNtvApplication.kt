/*
 * Handset application base that reports itself as not beta, keeps the parent's test flag and
 * registers the store name with PixelBroker as a custom dimension.
 */
package de.syvovio.appframe

import android.content.Context
import androidx.multidex.MultiDex
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.NtvHandsetApplication
import de.eldelio.ntv.tracking.PixelBroker
import java.text.DateFormat

open class DefaultNtvApplication : NtvHandsetApplication() {
    override val isBetaRelease: Boolean
        get() = false

    override val isTestRelease: Boolean
        get() = super.isTestRelease

    /**
     * Formats a fixed millisecond value with the default DateFormat on each read; assignments are
     * ignored.
     */
    override var buildTime: String
        get() = DateFormat.getInstance().format(1724066062325L)
        set(value) {}

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        PixelBroker.addCustomDimensionsProvider {
            it.put(102, getString(R.string.app_store_name)) // Store Name
        }
    }
}
