/*
 * Loads the next page of a feed in the background and merges its sections into the feed already
 * held by the view model. doInBackground fetches from the paging URL and deletes the previously
 * cached file. It then appends the new sections to the feed in mutableFeedResource and saves that
 * feed again, storing the new file name on the view model. Data and errors are reported through
 * the MutableResource that FeedViewModel.loadNextPage created, which is set to IDLE whether the
 * task finishes or is cancelled.
 */
package de.syvovio.main.ViewModel

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.data.content.Section
import de.syvovio.appframe.LifeCycleTransactionStorage
import de.syvovio.repository.LoadingStatus
import de.syvovio.repository.MutableResource
import de.eldelio.robotarms.util.StringUtils
import oc.FeedLoader
import android.os.AsyncTask

internal class FeedPageLoadTask(
    private val feedPagingUrl: String?, private val viewModel: FeedViewModel,
    private val result: MutableResource<List<Section>?>
) : AsyncTask<Void?, Void?, List<Section>?>() {
    override fun onCancelled() {
        result.postLoadingStatus(LoadingStatus.IDLE)
        super.onCancelled()
    }

    override fun doInBackground(vararg params: Void?): List<Section>? {
        val feedLoader = FeedLoader(feedPagingUrl, null)
        try {
            val feed: Feed? = feedLoader.call()
            val sections = feed?.getSections()

            // Cache work runs only when the page returned sections.
            if (StringUtils.isNotEmpty(sections)) {
                if (StringUtils.isNotEmpty(viewModel.cachedFileName)) {
                    // The old name is copied to a local so the deletion targets the file that
                    // existed before the re-save below replaces cachedFileName.
                    val oldFileName = viewModel.cachedFileName
                    NtvApplication.getCurrentApplication().threadPoolExecutor.execute {
                        LifeCycleTransactionStorage.removeFile(
                            oldFileName
                        )
                    }
                }

                val cachedFeed = viewModel.mutableFeedResource.data
                // If no feed is loaded yet, the sections are still returned but are neither merged
                // nor saved.
                if (cachedFeed != null) {
                    for (section in sections!!) {
                        cachedFeed.addSection(section)
                    }
                    if (StringUtils.isNotEmpty(sections)) {
                        NtvApplication.getCurrentApplication().threadPoolExecutor.execute {
                            // Runs on a pool thread, which is why cachedFileName is @Volatile in
                            // FeedViewModel.
                            viewModel.cachedFileName =
                                LifeCycleTransactionStorage.saveObject(cachedFeed, viewModel.feedIdentifier)
                        }
                    }
                }
            }

            return sections?.toMutableList()
        } catch (ex: Exception) {
            // After the error is posted the method returns null, so onPostExecute also posts null
            // data and IDLE.
            result.postError(ex)
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Called on the main thread only when the task was not cancelled. onCancelled handles the
     * other case.
     */
    override fun onPostExecute(sections: List<Section>?) {
        result.postData(sections)
        result.postLoadingStatus(LoadingStatus.IDLE)

        super.onPostExecute(sections)
    }
}
