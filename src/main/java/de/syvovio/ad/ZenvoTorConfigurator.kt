/*
 * Builds the in-stream ad configuration for the ZenvoTor client library and supplies the
 * click-through confirmation dialog. createConfiguration sets the layout, title, styles, mute and
 * progress options and a bitrate that depends on the device, then installs a click-through
 * listener. When the library reports a click, the listener launches showAlertDialog on the main
 * thread through mainScope. It passes the library's callback along, so the user's answer reaches
 * the library later.
 */
package de.syvovio.ad

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.util.TabletDetector as DeviceUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration

class ZenvoTorConfigurator(private val context: Context) {

    private val layoutConfiguration =
            SxLayoutConfiguration(-1, 0, SxLayoutConfiguration.SxOrientation.HORIZONTAL)

    /**
     * Runs on the main dispatcher with a SupervisorJob, so a failure in one launched dialog job
     * does not cancel the scope for later clicks.
     */
    private val mainScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()
    }


    private fun createAlertDialogTitle(): TextView {
        return TextView(context).apply {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            text = "-w-"
            setTypeface(typeface, Typeface.BOLD)
            gravity = Gravity.RIGHT
            setPadding(10, 10, 10, 10)
        }
    }


    /**
     * The button labelled "Nein" reports false, "Ja" reports true, and cancelling with back or an
     * outside tap also reports false.
     */
    fun showAlertDialog(callback: (Boolean) -> Unit) {
        AlertDialog.Builder(context)
            .setCustomTitle(createAlertDialogTitle())
            .setMessage("Möchten Sie die Kundenwebseite anzeigen?")
            .setPositiveButton("Nein") { dialog, _ -> dialog.dismiss(); callback (false) }
            .setNegativeButton("Ja") { dialog, _ -> dialog.dismiss(); callback (true) }
            .setOnCancelListener { callback (false) }
            .show()
    }


    fun createConfiguration(): SxConfiguration {
        val configuration = SxConfiguration.INSTREAM
        configuration.layoutConfiguration = layoutConfiguration
        configuration.title = R.string.ad_hint_prerolls
        configuration.titleStyle = R.style.ZenvoTor_Title
        configuration.initialMuted = false
        configuration.showMuteToggleButton = true
        configuration.showPlaybackProgress = true
        configuration.progressBarStyle = R.style.ZenvoTor_ProgressBar
        // Tablets request 1000 and other devices request 750.
        val desiredBitrate: Int = (if (DeviceUtils.isTablet()) 1000 else 750)
        configuration.desiredBitrate = desiredBitrate
        // The listener returns true at once, before the user answers. The real answer is delivered
        // later through callback, from the dialog launched on mainScope.
        configuration.clickThroughListener = { callback ->
            mainScope.launch { showAlertDialog (callback) }
            true
        }
        return configuration
    }
}
