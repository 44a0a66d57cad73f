/*
 * Base class for browsers that publish a feed's media items and resolve media ids back to their
 * articles.
 */
package de.syvovio.audio.mediamodel

import androidx.media.MediaSessionManager

import listeners.UpdateListener

import de.eldelio.ntv.data.content.AudioArticle

abstract class FeedBrowser(
  protected val updateListener: UpdateListener,
  val idScope: IdScope
) {
  abstract fun getMediaItems(
    dispatch: UpdateListener,
    browserInfo: MediaSessionManager.RemoteUserInfo,
    parentId: String
  )

  open suspend fun getArticlesAndPositionFromMediaId(mediaId: String): Pair<Array<out AudioArticle>?, Int?>? {
    // The default gives an empty array and no position rather than a null pair.
    return arrayOf<AudioArticle>() to null
  }
}
