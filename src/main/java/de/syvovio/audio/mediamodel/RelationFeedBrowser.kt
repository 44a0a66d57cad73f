/*
 * Lists a feed's sections as browsable grid items and serves each section's contents through a
 * per-section browser fetched on first use. A parent ID that undecorates to a section index is
 * routed to that section's sub-browser. Sub-browsers are created by fetchSubFeedBrowser and cached
 * by index, so getMediaItems and getArticlesAndPositionFromMediaId reuse one once either has
 * fetched it.
 */
package de.syvovio.audio.mediamodel

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.util.SparseArray

import androidx.media.MediaSessionManager

import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.data.content.Section
import de.syvovio.audio.MediaDescriptionExtrasBuilder
import de.syvovio.audio.extras
import de.syvovio.audio.iconUrl
import de.eldelio.ntv.callables.FetchFeed
import de.syvovio.storage.toImageProviderUri

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RelationFeedBrowser (
        feed: Feed,
        private val ntvApplication: NtvApplication,
        private val applicationConfig: ApplicationConfig,
        private val coroutineScope: CoroutineScope,
        updateListener: (List<MediaBrowserCompat.MediaItem>?) -> Unit,
        idScope: IdScope = IdScope.NONE) : FeedBrowser(updateListener, idScope) {

  val sections = feed.sections

  class SubFeedBrowser(val idScope: PrefixIdScope, val feedBrowser: FeedBrowser)

  /**
   * Holds only successful fetches; a section whose feed came back null gets no entry and is
   * fetched again on the next request.
   */
  private val subFeedBrowsers = SparseArray<SubFeedBrowser>()

  private suspend fun fetchSubFeedBrowser(section: Section, index: Int): SubFeedBrowser? {
    val feed = withContext (Dispatchers.IO) {
      FetchFeed(section.url, null).call()
    }
    return if (feed == null) {
      null
    } else {
      // Nests a scope keyed by the section index under this browser's idScope; the sub-browser
      // uses it, and its undecorate is applied later in getArticlesAndPositionFromMediaId.
      val subIdScope = PrefixIdScope(idScope, index.toString())
      SubFeedBrowser(subIdScope, FlatPlayablesFeedBrowser(
              ntvApplication, feed, updateListener, subIdScope)).also {
        subFeedBrowsers.put(index, it)
      }
    }
  }

  override fun getMediaItems(dispatch: (List<MediaBrowserCompat.MediaItem>?) -> Unit, browserInfo: MediaSessionManager.RemoteUserInfo, rawParentId: String) {
    val parentId = idScope.undecorate(rawParentId)
    val index = parentId.toIntOrNull()
    if (index != null) {
      // An index outside sections, e.g. 5 with three sections, dispatches null, as does a failed
      // fetch below.
      sections.getOrNull(index)?.let { section ->
        val subFeedBrowser = subFeedBrowsers.get(index)
        if (subFeedBrowser !=null) {
          subFeedBrowser.feedBrowser.getMediaItems(dispatch, browserInfo, rawParentId)
        } else {
          // The fetch runs in coroutineScope, so dispatch is called after this method has
          // returned.
          coroutineScope.launch {
            fetchSubFeedBrowser(section, index)?.also {
              it.feedBrowser.getMediaItems(dispatch, browserInfo, rawParentId)
            } ?: dispatch(null)
          }
        }
      } ?: dispatch(null)
    } else {

      // Indices come from the full section list, so skipping a section with a blank URL keeps the
      // other IDs equal to their positions in sections.
      val result = sections.withIndex().mapNotNull { (i, section) ->

        if (section.url.isNullOrBlank()) {
          null
        } else {
          val descriptionBuilder = MediaDescriptionCompat.Builder()
                  .setMediaId(idScope.decorate(i.toString()))
                  .setTitle(section.title)
          section.image?.iconUrl?.toImageProviderUri()?.also {
            descriptionBuilder.setIconUri(it)
          }
          val mediaItem = MediaBrowserCompat.MediaItem(descriptionBuilder.extras {
            setContentStyle(MediaDescriptionExtrasBuilder.ContentStyle.GRID_ITEM)
          }.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
          mediaItem
        }
      }

      dispatch(result)
    }
  }

  /**
   * Scans to the first '/' and parses what precedes it, e.g. "3/17" gives 3, while "/17", "abc/x"
   * and "3" give null.
   */
  fun String.extractLeadingInteger(): Int? {
    var delimiter = 0
    while (delimiter<length && this[delimiter] != '/') {
      delimiter++
    }
    // Without a '/' there is no leading integer
    return if (delimiter < 1 || delimiter == length) {
      null
    } else {
      substring(0, delimiter).toIntOrNull()
    }
  }

  override suspend fun getArticlesAndPositionFromMediaId(mediaId: String): Pair<Array<out AudioArticle>?, Int?>? {
    // The superclass handles the ID when no index is extracted, the section is unknown, the fetch
    // fails, or the sub-browser itself returns null.
    return mediaId.extractLeadingInteger()?.let { i ->
      var subBrowser = subFeedBrowsers.get(i)
      if (subBrowser == null) {
        val section = sections.getOrNull(i)
        subBrowser = section?.let { fetchSubFeedBrowser(it, i) }
      }
      subBrowser?.let {
        val localMediaId = it.idScope.undecorate(mediaId)
        it.feedBrowser.getArticlesAndPositionFromMediaId(localMediaId)
      }
    } ?: super.getArticlesAndPositionFromMediaId(mediaId)
  }
}
