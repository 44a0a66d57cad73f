/*
 * Holds a feed for the UI and saves it to a file so it can be restored after the process is
 * recreated. updateFeed publishes a new feed, deletes the previous file and saves the new feed on
 * the application's thread pool. loadNextPage starts a FeedPageLoadTask that appends sections to
 * the same feed and re-saves it. onSaveInstanceState stores only the file name in the Bundle, and
 * onRestoreInstanceState reads it back and reloads the feed in the background. The scroll position
 * is kept separately, as a string in the SavedStateHandle.
 */
package de.syvovio.main.ViewModel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.data.content.ItemId
import de.eldelio.ntv.data.content.Section
import de.eldelio.ntv.notification.NewsPreferences
import de.syvovio.appframe.LifeCycleTransactionStorage
import de.syvovio.repository.LoadingStatus
import de.syvovio.repository.MutableResource
import de.syvovio.repository.Resource
import de.eldelio.robotarms.util.StringUtils

open class FeedViewModel(application: Application, private val savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {
    @JvmField val newsPreferences: NewsPreferences = NewsPreferences.getInstance()

    internal val mutableFeedResource = MutableResource<Feed>()

    val adapterFeedLiveData = MutableLiveData<Feed>()

       val feedResource: Resource<Feed>
           get() = mutableFeedResource



    var feedIdentifier: String? = null

    /**
     * Returns at once with LOADING posted. The task later posts the page's sections, or an error,
     * and then IDLE.
     */
    fun loadNextPage(feedPagingUrl: String?): Resource<List<Section>?> {
        val result = MutableResource<List<Section>?>()

        result.postLoadingStatus(LoadingStatus.LOADING)

        FeedPageLoadTask(feedPagingUrl, this, result).execute()

        return result
    }

    /**
     * Written from thread-pool threads by updateFeed and FeedPageLoadTask and read on the main
     * thread, so every thread must see the latest value.
     */
    @Volatile
    var cachedFileName: String? = null

    fun onRestoreInstanceState(instanceState: Bundle) {
        cachedFileName = instanceState.getString(BUNDLE_KEY_FEEDFILE)
        if (StringUtils.isNotEmpty(cachedFileName)) {
            NtvApplication.getCurrentApplication().threadPoolExecutor.execute {
                val restoredObject = LifeCycleTransactionStorage.restoreObject(cachedFileName)

                // Anything restored that is not a Feed is ignored, leaving the resource unchanged.
                if (restoredObject is Feed) {
                    mutableFeedResource.postData(restoredObject)
                }
            }
        }
    }

    fun updateFeed(feed: Feed?, feedIdentifier: String?) {
        this.feedIdentifier = feedIdentifier

        // Captured before the save below reassigns cachedFileName, so only the previous file is
        // deleted.
        val oldFileName = cachedFileName
        if (StringUtils.isNotEmpty(oldFileName)) {
            NtvApplication.getCurrentApplication().threadPoolExecutor.execute {
                LifeCycleTransactionStorage.removeFile(
                    oldFileName
                )
            }
        }

        // The feed is posted before the save finishes, so until then a state save would record the
        // old or null file name.
        mutableFeedResource.postData(feed)

        NtvApplication.getCurrentApplication().threadPoolExecutor.execute {
            cachedFileName = LifeCycleTransactionStorage.saveObject(feed, feedIdentifier)
        }
    }

    fun onSaveInstanceState(instanceState: Bundle) {
        instanceState.putString(BUNDLE_KEY_FEEDFILE, cachedFileName)
    }

    /**
     * Stored as a string. A null item id is saved as null, and the getter passes whatever string
     * is stored to ItemId.fromString.
     */
    var scrollPositionItemId: ItemId?
        get() = ItemId.fromString(
            savedStateHandle.get<String?>(STATE_SCROLL_POSITION_ITEM_ID)
        )
        set(scrollPositionItemId) {
            savedStateHandle.set<String?>(
                STATE_SCROLL_POSITION_ITEM_ID,
                if (scrollPositionItemId == null) null else scrollPositionItemId.toStringValue()
            )
        }

    companion object {
        const val BUNDLE_KEY_FEEDFILE = "_ntv_FeedViewModel_feedfile_"
        const val STATE_SCROLL_POSITION_ITEM_ID = "scrollPositionItemId"
    }
}
