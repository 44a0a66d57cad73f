package de.eldelio.ntv.main.audionews

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.mediareporting.PlaybackReporter

/**
 * Picks the first non-blank URL: adaptive stream, then high, then medium quality. The low-quality
 * URL is returned unchecked, so the result may still be blank or null.
 */
fun AudioArticle.getExoPlayerUrl(): String? {
    return this.adaptiveStreamUrl.takeUnless { it.isNullOrBlank() }
        ?: this.highQualityUrl.takeUnless { it.isNullOrBlank() }
        ?: this.mediumQualityUrl.takeUnless { it.isNullOrBlank() }
        ?: this.lowQualityUrl
}

/**
 * Returns a [PlaybackReporter] for monitoring heartbeat for the given AudioArticle if an ivw code and a playable
 * url are available.
 */
fun AudioArticle.createHeartbeatReporter(startType: PlaybackReporter.StartType, playbackPositionMillis: () -> Long): PlaybackReporter? {
    val exoPlayerUrl = this.getExoPlayerUrl()
    // An empty ivw code counts as absent, so no reporter is created.
    val ivwCode = heartbeatParams?.ivwCode.takeUnless { it.isNullOrEmpty() }
    return if (exoPlayerUrl != null && ivwCode != null) {
        PlaybackReporter(
            NtvApplication.getCurrentApplication(), this, exoPlayerUrl,
            startType, playbackPositionMillis
        )
    } else null
}
