/*
 * Gathers content-style hints for a media browse item in a Bundle, set as the extras of a
 * MediaDescriptionCompat builder.
 */
package de.syvovio.audio

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat

class MediaDescriptionExtrasBuilder(
    mediaDescriptionBuilder: MediaDescriptionCompat.Builder,
    val bundle: Bundle = Bundle()
) {
    /**
     * value is the int written under the content-style hint key.
     */
    enum class ContentStyle(val value: Int) {
        LIST_ITEM(1),
        GRID_ITEM(2),
        CATEGORY_LIST_ITEM(3),
        CATEGORY_GRID_ITEM(4),
    }

    /**
     * The bundle is passed to setExtras before any setter runs; the setters then write only into
     * this same bundle object.
     */
    init {
        mediaDescriptionBuilder.setExtras(bundle)
    }

    fun setContentStyle(contentStyle: ContentStyle): MediaDescriptionExtrasBuilder {
        bundle.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", contentStyle.value)
        return this
    }

    fun setGroupTitle(groupTitle: String): MediaDescriptionExtrasBuilder {
        bundle.putString("android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT", groupTitle)
        return this
    }
}
