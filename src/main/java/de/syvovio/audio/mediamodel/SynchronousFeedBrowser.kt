package de.syvovio.audio.mediamodel

import android.support.v4.media.MediaBrowserCompat

import androidx.media.MediaSessionManager

/**
 * Adapts browsers that can produce items directly to the callback-based FeedBrowser contract.
 */
abstract class SynchronousFeedBrowser(updateListener: (List<MediaBrowserCompat.MediaItem>?) -> Unit, idScope: IdScope) : FeedBrowser(updateListener, idScope) {

  /**
   * Returns a list of media items available following a user's selection of item [rawParentId],
   * if known at the moment of call.
   *
   * In case the requested [rawParentId] cannot be resolved synchronously, return null.
   * Implementations may leverage user preferences given via [browserInfo] that specify a
   * filter or limit.
   *
   * A note to implementors: do not run extensive data operations in this method; instead,
   * prune your implementation to the modest operation of identifying media items from [rawParentId]
   * to be returned, and launch custom suspendable work asynchronously, returning null instead, such as (pseudo code)
   *
   * ```
   * GlobalScope.launch {
   *   val mediaItems = withContext(Dispatchers.Default) {
   *     expensiveOperation(rawParentId)
   *   }
   *   updateListerner.onChildrenUpdated(mediaItems)
   * }
   * return null
   * ```
   *
   * @param rawParentId a media ID, undecorated (see [FeedBrowser])
   */
  abstract fun getMediaItems(browserInfo: MediaSessionManager.RemoteUserInfo, rawParentId: String) : List<MediaBrowserCompat.MediaItem>?

  override fun getMediaItems(dispatch: (List<MediaBrowserCompat.MediaItem>?) -> Unit, browserInfo: MediaSessionManager.RemoteUserInfo, parentId: String) {
    // Whatever the synchronous overload returns, including null, is passed to dispatch exactly
    // once, right away. Later items for a null result must arrive via updateListener.
    getMediaItems(browserInfo, parentId).apply(dispatch)
  }
}
