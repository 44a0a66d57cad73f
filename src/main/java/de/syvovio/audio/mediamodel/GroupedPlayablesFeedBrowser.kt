/*
 * Lists the same playable articles as the flat browser, but items whose article has a named parent
 * section also carry that name as a group title.
 */
package de.syvovio.audio.mediamodel

import android.support.v4.media.MediaDescriptionCompat

import listeners.UpdateListener

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.data.content.Feed
import de.syvovio.audio.extras

class GroupedPlayablesFeedBrowser(
  ntvApplication: NtvApplication,
  feed: Feed,
  feedBrowserUpdateListener: UpdateListener,
  idScope: IdScope
) : FlatPlayablesFeedBrowser(ntvApplication, feed, feedBrowserUpdateListener, idScope) {

  override fun apply(builder: MediaDescriptionCompat.Builder, audioArticle: AudioArticle) =
    super.apply(builder, audioArticle)
      .apply {
        // Runs the parent setup first, then adds extras only when a section name is known, leaving
        // other items unchanged.
        val title = audioArticle.parentSection?.name
        if (title != null) {
          extras {
            setGroupTitle(title)
          }
        }
      }

}
