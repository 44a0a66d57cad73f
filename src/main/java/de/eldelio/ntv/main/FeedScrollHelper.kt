/*
 * Binds a FeedAdapter to a RecyclerView and keeps the reader's place across feed updates and
 * pauses. Each Feed passed to onChanged replaces the adapter content and then scrolls to the
 * stored section item. When no item is stored, or the stored one is not found, it scrolls to the
 * top instead. On ON_PAUSE it stores the nearest section item at or above the last visible row and
 * hands it to the receiver, so the next feed restores it. storedSectionItemId is the state these
 * paths share, and clearStoredPosition makes the next restore go to position 0.
 */
package de.eldelio.ntv.main

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.data.content.ItemId
import de.eldelio.ntv.data.content.sectionItemId
import de.syvovio.adapter.FeedAdapter
import logging.logTag

class FeedScrollHelper(lifecycleOwner: LifecycleOwner,
                       private val recyclerView: RecyclerView,
                       private val feedAdapter: FeedAdapter,
                       private var storedSectionItemId: ItemId?,
                       private val scrollPositionIdReceiver: (ItemId?) -> Unit) : LifecycleObserver, Observer<Feed> {

    /**
     * The RecyclerView must already have a LinearLayoutManager, otherwise this cast throws during
     * construction.
     */
    private val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

    init {
        recyclerView.adapter = feedAdapter
        lifecycleOwner.lifecycle.addObserver(this)
        recyclerView.addOnScrollListener(ScrollStateListener())
    }

    override fun onChanged(feed: Feed) {
        feedAdapter.setFeed(feed)
        restoreScrollPosition()
    }

    fun restoreScrollPosition() {
        // If the stored id is missing from the new feed, or nothing is stored, the position falls
        // back to 0.
        val scrollItemPos = storedSectionItemId?.let {
            feedAdapter.findIndexedSectionItem(it)?.index } ?: 0
        recyclerView.scrollToPosition(scrollItemPos)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun storeScrollPosition(): ItemId? {
        // The layout manager returns -1 when no row is visible, for example with an empty adapter,
        // and the stored id then becomes null.
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition().takeIf { it != -1 }
        // search backwards from the last visible item for the nearest item that has a section item id
        storedSectionItemId = lastVisiblePos?.let { pos ->
            IntRange(0, pos).reversed().firstNotNullOfOrNull { itemPosition ->
                feedAdapter.getItem(itemPosition).sectionItemId()
            }
        }
        // The receiver is called even with null, so the caller also learns that no position is
        // stored.
        scrollPositionIdReceiver(storedSectionItemId)
        return storedSectionItemId
    }

    fun clearStoredPosition() {
        storedSectionItemId = null
    }

    /**
     * Only logs scroll state changes and does not touch the stored position.
     */
    private class ScrollStateListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            Log.i(logTag(this), "New scroll state: $newState")
        }
    }
}
