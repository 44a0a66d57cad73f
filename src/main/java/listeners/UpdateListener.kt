package listeners

import android.support.v4.media.MediaBrowserCompat

/**
 * Receives the media items of a feed browser once they are loaded; null when loading failed.
 */
typealias UpdateListener = (List<MediaBrowserCompat.MediaItem>?) -> Unit
