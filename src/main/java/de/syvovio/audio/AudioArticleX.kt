package de.syvovio.audio

import android.net.Uri
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.data.content.Image
import de.eldelio.ntv.main.audionews.getExoPlayerUrl
import de.eldelio.ntv.util.Utils
import de.syvovio.util.AspectRatio
import de.eldelio.ntv.mediareporting.PlaybackReporter

/**
 * Helper function to get a heartbeat reporter for the stream
 */
fun AudioArticle.createHeartbeatReporter(
    ntvApplication: NtvApplication,
    startType: PlaybackReporter.StartType,
    playbackPositionProvider: () -> Long
): PlaybackReporter? =
    exoPlayerUrl?.let { url ->
        PlaybackReporter(
            ntvApplication, this,
            url,
            startType,
            playbackPositionProvider
        )
    }

/**
 * The first non-blank stream URL, falling back to the last candidate as it is.
 */
val AudioArticle.exoPlayerUrl: String?
    get() = getExoPlayerUrl()

/**
 * The square crop of the image for player and car displays.
 */
val Image.iconUrl: String?
    get() = Utils.calculateUrl(this, AspectRatio.AR_1BY1, 200)

/**
 * Null when no icon URL is found; Uri.parse does not validate the string.
 */
val AudioArticle.iconUri: Uri?
    get() = iconUrl?.let { Uri.parse(it) }

/**
 * The image's icon URL takes precedence; imageUrl is used only when non-empty, so a blank imageUrl
 * still passes.
 */
val AudioArticle.iconUrl: String?
    get() = image?.iconUrl ?: imageUrl?.takeIf { it.length > 0 }
