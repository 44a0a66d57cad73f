/*
 * Lists a feed's playable audio articles as flat playable media items. The description for each
 * item is filled by the open apply method, which getMediaItems calls once per article with a fresh
 * builder, so subclasses can extend every item by overriding apply. Lookup by media id compares
 * raw article ids against the same filtered array that backs the list.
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
import de.eldelio.ntv.main.audionews.getExoPlayerUrl
import de.syvovio.audio.iconUrl
import de.syvovio.storage.toImageProviderUri

open class FlatPlayablesFeedBrowser(
  protected val ntvApplication: NtvApplication,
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
              // Articles whose player URL is null or blank are excluded, both from the listing and
              // from the lookup.
              !exoPlayerUrl.isNullOrBlank()
            }
        }
    }.toTypedArray()

  /**
   * Sets the decorated id, the texts, the icon and the link, and returns the same builder so an
   * override can chain onto super.apply.
   */
  protected open fun apply(builder: MediaDescriptionCompat.Builder, audioArticle: AudioArticle) =
    builder
      .setMediaId(idScope.decorate(audioArticle.mediaId))
      .setTitle(audioArticle.headline)
      .setSubtitle(audioArticle.subHeadline)
      .setDescription(audioArticle.shortCopy)
      .apply {
        // The icon is set only when an icon URL exists and converting it gives a non-null image
        // provider URI.
        audioArticle
          .iconUrl
          ?.toImageProviderUri()
          ?.also(::setIconUri)
      }
      .apply {
        // The media URI is set only for articles that have a link URL.
        audioArticle.linkUrl?.let { linkUrl ->
          setMediaUri(Uri.parse(linkUrl))
        }
      }

  override fun getMediaItems(browserInfo: MediaSessionManager.RemoteUserInfo, rawParentId: String): List<MediaBrowserCompat.MediaItem> {
    // A new builder is created per article so that no fields carry over between descriptions.
    return ArrayList<MediaBrowserCompat.MediaItem>(audioArticles.size).apply {
      audioArticles.forEach { audioArticle ->
        apply(MediaDescriptionCompat.Builder(), audioArticle)
          .build()
          .also { description ->
            add(MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE))
          }
      }
    }
  }

  override suspend fun getArticlesAndPositionFromMediaId(mediaId: String): Pair<Array<out AudioArticle>?, Int?> {
    val index = audioArticles.indexOfFirst { it.mediaId == mediaId }
    // An unknown id returns the full array with a null position instead of -1.
    return audioArticles to index.takeUnless { it < 0 }
  }
}
