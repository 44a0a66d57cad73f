/*
 * Builds the root level of a media browse tree with two categories, latest grouped playables and
 * podcast relations, each served by its own FeedBrowser under a prefixed id scope. A root request
 * lists both categories as browsable grid items with resource icons. A request whose id a
 * category's scope accepts goes to that category's browser. Article lookups strip the prefix
 * before delegating and fall back to the superclass lookup.
 */
package de.syvovio.audio.mediamodel

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import androidx.annotation.AnyRes
import androidx.media.MediaSessionManager
import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.data.content.Feed
import de.syvovio.audio.MediaDescriptionExtrasBuilder
import de.syvovio.audio.extras
import kotlinx.coroutines.CoroutineScope
import listeners.UpdateListener
import logging.Logger
import app.resources.R

class TopLevelFeedBrowser(
    feed: Feed,
    private val ntvApplication: NtvApplication,
    applicationConfig: ApplicationConfig,
    coroutineScope: CoroutineScope,
    private val resources: Resources,
    updateListener: UpdateListener,
    idScope: IdScope = IdScope.NONE,
) : FeedBrowser(updateListener, idScope) {
    /**
     * Each sub-browser is built with a PrefixIdScope derived from this browser's idScope, which
     * the superclass constructor has already set.
     */
    private val latestSubFeedBrowser = subFeedBrowser(
        "start",
        "Aktuell",
        R.drawable.placeholder_newspaper_24
    ) { idScope ->
        GroupedPlayablesFeedBrowser(ntvApplication, feed, updateListener, idScope)
    }
    private val podcastsSubFeedBrowser = subFeedBrowser(
        "relations",
        "Podcasts",
        R.drawable.placeholder_podcasts_24
    ) { idScope ->
        RelationFeedBrowser(
            feed,
            ntvApplication,
            applicationConfig,
            coroutineScope,
            updateListener,
            idScope
        )
    }

    /**
     * The order matters: lookups take the first scope that accepts an id, and the root listing
     * shows the categories in this order.
     */
    private val subFeedBrowsers = listOf(
        latestSubFeedBrowser,
        podcastsSubFeedBrowser
    )

    /**
     * Produces an android.resource URI of the form scheme, package, type, entry, so media browser
     * clients can load the icon without a drawable object.
     */
    private fun resourceUri(@AnyRes resourceId: Int): Uri {
        val r = this.resources
        val uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(r.getResourcePackageName(resourceId))
            .appendPath(r.getResourceTypeName(resourceId))
            .appendPath(r.getResourceEntryName(resourceId))
            .build()
        Logger.debug(TopLevelFeedBrowser::class.java.simpleName, "Resource uri: $uri")
        return uri
    }

    private fun subFeedBrowser(
        idPrefix: String,
        label: String,
        iconResource: Int,
        factory: (IdScope) -> FeedBrowser
    ): SubFeedBrowser {
        // The same scope is passed to the factory and stored, so ids the child emits and ids this
        // class routes to it share one prefix.
        val idScope = PrefixIdScope(this.idScope, idPrefix)
        return SubFeedBrowser(factory(idScope), idScope, label, iconResource)
    }

    // Falls back to the default lookup when no sub-browser resolves the id
    override suspend fun getArticlesAndPositionFromMediaId(mediaId: String): Pair<Array<out AudioArticle>?, Int?>? {
        val subFeedBrowser = subFeedBrowserByMediaId(mediaId)
        return if (subFeedBrowser != null) {
            // The child sees the id without this category's prefix; a null result from the child
            // also falls back to the superclass lookup.
            subFeedBrowser.feedBrowser.getArticlesAndPositionFromMediaId(subFeedBrowser.idScope.undecorate(mediaId))
                ?: super.getArticlesAndPositionFromMediaId(mediaId)
        } else super.getArticlesAndPositionFromMediaId(mediaId)
    }

    override fun getMediaItems(
        dispatch: UpdateListener,
        browserInfo: MediaSessionManager.RemoteUserInfo,
        rawParentId: String
    ) {
        val subFeedBrowser = subFeedBrowserByMediaId(rawParentId)
        if (subFeedBrowser != null) {
            // The child receives the parent id unchanged and does its own unwrapping.
            subFeedBrowser.feedBrowser.getMediaItems(dispatch, browserInfo, rawParentId)
        } else {
            val mediaItems = subFeedBrowsers.map { subFeedBrowser ->
                MediaBrowserCompat.MediaItem(
                    MediaDescriptionCompat.Builder()
                        .setMediaId(idScope.decorate(subFeedBrowser.idScope.decorate("")))
                        .setTitle(subFeedBrowser.label)
                        .setIconUri(resourceUri(subFeedBrowser.iconResource))
                        .extras {
                            setContentStyle(MediaDescriptionExtrasBuilder.ContentStyle.CATEGORY_GRID_ITEM)
                        }.build(),
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
                )
            }
            dispatch(mediaItems)
        }
    }

    private fun subFeedBrowserByMediaId(rawParentId: String): SubFeedBrowser? {
        // Returns null when no category accepts the id, which getMediaItems treats as a root
        // request.
        return subFeedBrowsers.firstOrNull { it.idScope.accepts(rawParentId) }
    }

    /**
     * Pairs a child browser with its scope and with the label and icon shown for it at the root.
     */
    data class SubFeedBrowser(
        val feedBrowser: FeedBrowser,
        val idScope: PrefixIdScope,
        val label: String,
        val iconResource: Int
    )
}
