package de.eldelio.ntv.main.audionews

import android.net.Uri
import de.eldelio.ntv.appframe.NtvApplication

/**
 * Decides whether audio pre-rolls play: only with an ad tag in the configuration, never while a
 * car is connected, and at most one per playback session (the first advance past a pre-roll ends
 * it). The listener hears each change of [isEnabled].
 */
class AdsController(private var listener: Listener?) {

    fun interface Listener {
        fun onAdsEnabledChanged()
    }

    private var connected = false
    private var prerollPlayed = false

    fun adTagUri(): Uri? =
        NtvApplication.getCurrentApplication().applicationConfig.config.properties["audio.preroll_url"]
            ?.takeIf { it.isNotBlank() }
            ?.let { Uri.parse(it) }

    fun isEnabled(): Boolean = !connected && !prerollPlayed

    fun setConnected(connected: Boolean) {
        if (this.connected != connected) {
            this.connected = connected
            listener?.onAdsEnabledChanged()
        }
    }

    fun onPositionAdvanced() {
        if (!prerollPlayed) {
            prerollPlayed = true
            listener?.onAdsEnabledChanged()
        }
    }

    fun release() {
        listener = null
    }
}
