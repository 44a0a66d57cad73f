/*
 * Presents a feed's playable audio articles as one flat list of playable media items. The
 * constructor filters all sections once into audioArticles. getMediaItems builds a description for
 * each of them, with an id decorated by idScope. getArticlesAndPositionFromMediaId searches that
 * same array by the raw article id to return the queue and the start index.
 */
package de.syvovio.audio.mediamodel

import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import androidx.media.MediaSessionManager

import listeners.UpdateListener

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.data.content.Feed
import de.syvovio.audio.extras
import de.eldelio.ntv.main.audionews.getExoPlayerUrl

class FlatFeedBrowser(
  private val ntvApplication: NtvApplication,
  feed: Feed,
  updateListener: UpdateListener,
  idScope: IdScope
) : SynchronousFeedBrowser(updateListener, idScope) {
  // only audio articles that have a playable URL
  val audioArticles: Array<AudioArticle> = feed
    .sections
    .flatMap { section ->
      section
        .sectionItems
        .mapNotNull {
          (it as? AudioArticle)
            ?.takeIf { audioArticle ->
              val exoPlayerUrl = audioArticle.getExoPlayerUrl()
              // Articles whose player URL is null, empty or only whitespace are dropped, so none
              // without a URL is listed.
              !(exoPlayerUrl.isNullOrBlank())
            }
        }
    }.toTypedArray()

  override fun getMediaItems(browserInfo: MediaSessionManager.RemoteUserInfo, rawParentId: String): List<MediaBrowserCompat.MediaItem> {
    // The capacity equals the article count because exactly one item is added per article.
    return ArrayList<MediaBrowserCompat.MediaItem>(audioArticles.size)
      .apply {
        audioArticles.forEach { audioArticle ->
          MediaDescriptionCompat.Builder()
            .setMediaId(idScope.decorate(audioArticle.mediaId))
            .setTitle(audioArticle.headline)
            .setSubtitle(audioArticle.subHeadline)
            .setDescription(audioArticle.shortCopy)
            .extras {
              // The group title is set only when the article has a parent section with a non-null
              // name.
              audioArticle.parentSection?.name?.let(::setGroupTitle)
            }
            .setIconUri(audioArticle.getIconUri())
            .apply {
              audioArticle.linkUrl?.let { linkUrl ->
                setMediaUri(Uri.parse(linkUrl))
              }
            }
            .build()
            .also { description ->
              add(MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE))
            }
        }
      }
  }

  override suspend fun getArticlesAndPositionFromMediaId(mediaId: String): Pair<Array<out AudioArticle>?, Int?> {
    val index = audioArticles.indexOfFirst { it.mediaId == mediaId }
    // An id that is not found makes indexOfFirst return -1, which becomes a null position while
    // the whole array is still returned; the third article's id yields 2.
    return audioArticles to index.takeUnless { it < 0 }
  }
}
