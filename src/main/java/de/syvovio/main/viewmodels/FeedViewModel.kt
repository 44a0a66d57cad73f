/*
 * Keeps the current feed in a Resource, appends further pages fetched in the background, and
 * mirrors the feed to a storage file after each change. updateFeed replaces the feed. loadNextPage
 * fetches a page on an AsyncTask, appends its sections to the feed already held, and saves it
 * again. Before each save the previous file is deleted, and the new name is written back to
 * cachedFileName from the executor thread. onSaveInstanceState and onRestoreInstanceState pass
 * only that name through the Bundle, and the restore reads the file back on the executor.
 */
package de.syvovio.main.viewmodels

import android.app.Application
import android.os.AsyncTask
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import article.loader.StartPageFeedFetcher

import app.util2.CommonUtils

import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.data.content.Section
import de.eldelio.ntv.notification.NewsPreferences
import de.syvovio.appframe.LifeCycleTransactionStorage
import de.syvovio.repository.LoadingStatus
import de.syvovio.repository.MutableResource
import de.syvovio.repository.Resource

/**
 * Holds the current feed and loads further pages of it.
 * The feed is persisted to a file via [LifeCycleTransactionStorage]; only the file name
 * is kept in the Bundle so that the feed can be restored after recreation.
 */
open class FeedViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    companion object {
        /**
         * Bundle key that holds only the storage file name, never the feed itself.
         */
        const val BUNDLE_KEY_FEEDFILE = "_ntv_FeedViewModel_feedfile_"
    }

    private val lifeCycleTransactionStorage = LifeCycleTransactionStorage(application)

    /**
     * Exposed with the read-only type. Writes in this class cast it back to MutableResource.
     */
    val feedResource: Resource<Feed> = MutableResource<Feed>()
    /**
     * Written by runnables on the executor and read on the main and AsyncTask threads, hence
     * volatile.
     */
    @Volatile
    private var cachedFileName: String? = null
    /**
     * Set only by updateFeed and passed to every later save, including those made after page
     * loads.
     */
    private var feedIdentifier: String? = null

    val adapterFeedLiveData: MutableLiveData<Feed> = MutableLiveData()

    /**
     * Looked up on every access instead of being cached.
     */
    private val applicationConfig: ApplicationConfig
        get() = AppFrameAccess.from(this).applicationConfig

    val newsPreferences: NewsPreferences
        get() = AppFrameAccess.from(this).newsPreferences

    /**
     * Returns at once with the status LOADING. Data or an error, followed by IDLE, is posted when
     * the task ends.
     */
    fun loadNextPage(feedPagingUrl: String?): Resource<List<Section?>?> {
        val resource = MutableResource<List<Section?>?>()
        resource.postLoadingStatus(LoadingStatus.LOADING)

        object : AsyncTask<Void?, Void?, List<Section>?>() {
            override fun onCancelled() {
                resource.postLoadingStatus(LoadingStatus.IDLE)
                super.onCancelled()
            }

            override fun doInBackground(vararg params: Void?): List<Section>? {
                val startPageFeedFetcher: StartPageFeedFetcher = StartPageFeedFetcher(feedPagingUrl, null, applicationConfig, AppFrameAccess.from(this@FeedViewModel))
                try {
                    val nextPageFeed: Feed? = startPageFeedFetcher.call()
                    val sections: List<Section>? = nextPageFeed?.getSections()

                    // An empty or missing page changes neither the feed nor the file. It is still
                    // returned to the caller.
                    if (CommonUtils.hasItems(sections)) {
                        //Delete old serialized Feed object as we have to merge the new stuff and save it again
                        val oldFileName = cachedFileName
                        // The name is copied before scheduling, so the runnable deletes the file
                        // that was current at this point even if a save replaces cachedFileName
                        // meanwhile.
                        if (CommonUtils.hasText(oldFileName)) {
                            // cachedFileName is read when the runnable is scheduled, not when
                            // it runs on the pool.
                            AppFrameAccess.from(this@FeedViewModel).scheduledThreadPoolExecutor.execute(Runnable { lifeCycleTransactionStorage.removeFile(oldFileName) })
                        }

                        // add / merge received sections
                        val feed: Feed? = feedResource.getData()

                        // Without a current feed, the sections are returned but are neither merged
                        // nor saved, and the old file has already been scheduled for deletion.
                        if (feed != null) {
                            if (sections != null) {
                                sections.forEach {
                                    feed.addSection(it)
                                }
                            }

                            //Persist for screen rotation
                            if (CommonUtils.hasItems(sections)) {
                                // addSection changes the held Feed object in place, and no new
                                // data is posted to feedResource.
                                AppFrameAccess.from(this@FeedViewModel).scheduledThreadPoolExecutor.execute(Runnable { cachedFileName = lifeCycleTransactionStorage.saveObject(feed, feedIdentifier) })
                            }
                        }
                    }
                    return sections?.toList()
                } catch (e: Exception) {
                    // After an error the task still finishes normally, so onPostExecute posts null
                    // data and IDLE after the error.
                    resource.postError(e)
                    e.printStackTrace()
                    return null
                }
            }

            // Runs on the main thread after doInBackground returns, but not when the task was
            // cancelled.
            override fun onPostExecute(sections: List<Section>?) {
                resource.postData(sections)
                resource.postLoadingStatus(LoadingStatus.IDLE)

                super.onPostExecute(sections)
            }
        }.execute()

        return resource
    }

    fun onRestoreInstanceState(instanceState: Bundle) {
        //Restore saved feed on rotation
        cachedFileName = instanceState.getString(BUNDLE_KEY_FEEDFILE)

        // With no stored name, nothing is restored and the Resource keeps its current content.
        if (CommonUtils.hasText(cachedFileName)) {
            AppFrameAccess.from(this).scheduledThreadPoolExecutor.execute {
                val deserializedObject = lifeCycleTransactionStorage.restoreObject(cachedFileName)

                // Anything read back that is not a Feed is ignored.
                if (deserializedObject is Feed) {
                    (feedResource as MutableResource<Feed>).postData(deserializedObject)
                }
            }
        }
    }

    fun onSaveInstanceState(instanceState: Bundle) {
        // If a background save has not finished yet, this stores the previous name, or null.
        instanceState.putString(BUNDLE_KEY_FEEDFILE, cachedFileName)
    }

    /**
     * The deletion is scheduled before the new save, on the same executor.
     */
    fun updateFeed(feed: Feed?, feedIdentifier: String?) {
        this.feedIdentifier = feedIdentifier
        val oldFileName = cachedFileName
        if (CommonUtils.hasText(oldFileName))
            AppFrameAccess.from(this).scheduledThreadPoolExecutor.execute(Runnable {
                lifeCycleTransactionStorage.removeFile(oldFileName)
            })

        (feedResource as MutableResource<Feed>).postData(feed)

        //Store Feed for rotation
        AppFrameAccess.from(this).scheduledThreadPoolExecutor.execute(Runnable {
            // The executor thread replaces the cached name with whatever saveObject returns.
            cachedFileName = lifeCycleTransactionStorage.saveObject(feed, feedIdentifier)
        })
    }
}
