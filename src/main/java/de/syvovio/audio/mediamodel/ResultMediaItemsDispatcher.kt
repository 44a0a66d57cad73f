package de.syvovio.audio.mediamodel

import android.support.v4.media.MediaBrowserCompat

import androidx.media.MediaBrowserServiceCompat

import kotlinx.coroutines.CoroutineScope

/**
 * Forwards media items from local asynchronous operations to the service's
 * [MediaBrowserServiceCompat.Result][MediaBrowserServiceCompat.Result] of current `onLoadChildren` call.
 */
class ResultMediaItemsDispatcher(
        private val result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>,
        val coroutineScope: CoroutineScope
) : (List<MediaBrowserCompat.MediaItem>?) -> Unit {

  init {
    // detach() lets onLoadChildren return before the items exist. invoke must then deliver them
    // later.
    this.result.detach()
  }

  /**
   * MediaBrowserServiceCompat.Result accepts one sendResult, so this dispatcher must be invoked
   * only once.
   */
  override fun invoke(mediaItems: List<MediaBrowserCompat.MediaItem>?) {
    // XXX If called from some background thread or coroutine, can we rely on sendResult() not blocking?
    // Such a requirement would be documented evidently.
    result.sendResult(mediaItems)
  }
}
