package de.syvovio.main.breakinglist

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.NtvHandsetApplication
import de.eldelio.ntv.main.inbox.BreakingListItem
import de.eldelio.ntv.notification.NewsPreferences
import de.syvovio.persistence.push.RecentPushMessage
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import article.loader.StartPageFeedFetcher

/**
 * Repository to provide article content which was pushed through a notification.
 * This is the original JSON source as well as the content from news items from start page
 */
class PushedArticlesRepository @JvmOverloads constructor(
    val ntvHandsetApplication: NtvHandsetApplication,
    private val applicationConfig: ApplicationConfig,
    private val newsPreferences: NewsPreferences,
    coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) {

    private val articleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY)

    /**
     * Conflated, so refresh requests that pile up before the fetch picks them up collapse into
     * one, and send never waits for a consumer.
     */
    private val refreshCommandChannel: Channel<Unit> = Channel(Channel.CONFLATED)

    private val urlPatternFlow: SharedFlow<String> =
        UpdatingUrlPatternFlow(coroutineScope, applicationConfig).urlPatternFlow

    /**
     * This must stay below the channel declaration, because initializers and init blocks run in
     * declaration order. The first refresh lets pushedArticlesFlow emit at all.
     */
    init {
        coroutineScope.launch {
            refresh()
        }
    }

    /**
     * recently received pushes as flow, mapped as content item
     */
    private val recentPushMessagesFlow: Flow<List<BreakingListItem>> =
        ntvHandsetApplication.recentPushMessageRepository.allFlow
            .map { messages ->
                messages.map { it.toBreakingListItem() }
            }

    /**
     * combine emits only after both a refresh and a URL pattern have arrived. A new URL pattern
     * alone also triggers a fetch with the latest refresh.
     */
    private val pushedArticlesFlow: Flow<List<BreakingListItem>> =
        // listen to refresh requests:
        refreshCommandChannel.consumeAsFlow()
            // combine refresh requests with the current URL pattern
            .combine(urlPatternFlow) { _, urlPattern ->
                fetchPushedArticles(urlPattern)
            }

    /**
     * Upstream keeps running 3000 ms after the last subscriber leaves. Once stopped, the replayed
     * list is dropped after 180000 ms, and later subscribers then wait for fresh data.
     */
    private val mergedArticlesSharingStarted = SharingStarted.WhileSubscribed(
        stopTimeoutMillis = 3.toDuration(DurationUnit.SECONDS).inWholeMilliseconds,
        replayExpirationMillis = 3.toDuration(DurationUnit.MINUTES).inWholeMilliseconds
    )

    private val breakingListSharedFlow: SharedFlow<List<BreakingListItem>> =
        recentPushMessagesFlow.combine(pushedArticlesFlow) { recentPush, pushedArticles ->
            mergeDataSources(recentPush, pushedArticles)
        }.shareIn(coroutineScope, mergedArticlesSharingStarted, replay = 1)

    val newestBreakingListItemFlow = breakingListSharedFlow.map { it.firstOrNull() }

    /**
     * A push whose timestamp equals the last inbox view counts as already seen.
     */
    val newerThanViewCountFlow: Flow<Int> =
        recentPushMessagesFlow.combine(
            ntvHandsetApplication.recentPushMessageRepository.latestPushInboxViewFlow,
            transform = { allPushes, lastPushInboxView ->
                allPushes.count { it.timestamp > lastPushInboxView }
            })

    val newerThanViewCountLiveData: LiveData<Int> =
        newerThanViewCountFlow.asLiveData(coroutineScope.coroutineContext)

    private suspend fun fetchPushedArticles(urlPattern: String): List<BreakingListItem> = coroutineScope {
        newsPreferences.userSelectedChannels
            .map { channelID: String ->
                // fetch every selected channel in parallel, keeping failures as results
                async(Dispatchers.IO) {
                    // Each channel's failure stays inside its own Result, so it doesn't cancel
                    // sibling fetches. With no selected channels the list is empty.
                    runCatching {
                        // Every "{channelID}" occurrence in the pattern is replaced by the channel
                        // id.
                        val urlToBeFetched: String = urlPattern.replace("{channelID}", channelID)
                        channelID to StartPageFeedFetcher(
                            urlToBeFetched,
                            null,
                            applicationConfig,
                            ntvHandsetApplication
                        ).call()
                    }
                }
            }
            .awaitAll()
            .let { articlesByChannel ->
                // unwrap the tagged articles by channel, provide them as BreakingListItem
                articlesByChannel.mergeArticlesChronologically()
            }
    }

    /**
     * Loaded articles come first, and a matched push is removed from the map so it appears only
     * once. If several recent pushes share an article id, associateBy keeps the last one.
     */
    private fun mergeDataSources(
        recentPushMessages: List<BreakingListItem>,
        loadedPushedArticles: List<BreakingListItem>
    ) : List<BreakingListItem> {
        // recent pushes by article id; matching loaded articles are combined with them
        val mapOfPushedArticles: MutableMap<String?, BreakingListItem> =
            recentPushMessages.associateBy { it.id }.toMutableMap()
        return mutableListOf<BreakingListItem>()
            .let { finalList ->
                loadedPushedArticles
                    .map { loadedItem ->
                        // a matching recent push contributes its article and possibly a newer timestamp
                        mapOfPushedArticles.remove(loadedItem.id)?.let { correspondingRecentPush ->
                            val maxTimestamp = max(loadedItem.timestamp, correspondingRecentPush.timestamp)
                            correspondingRecentPush.article.copyFrom(loadedItem.article)
                            loadedItem.copy(timestamp = maxTimestamp, article = correspondingRecentPush.article)
                        } ?: loadedItem
                    }.let { listWithAllItems ->
                        finalList.addAll(listWithAllItems)
                    }
                // plus all remaining recent pushes which have not been included
                finalList.addAll(mapOfPushedArticles.values)
                // Returns from the let lambda, not from the function, so the sort below still
                // runs.
                return@let finalList
            }
            .sortedByDescending { it.timestamp }
    }

    /**
     * Extension function to convert the entity with the push data to a presentation object for Breaking list
     */
    private fun RecentPushMessage.toBreakingListItem() =
        BreakingListItem(
            articleId,
            timestamp,
            synchronized(articleDateFormat) { articleDateFormat.format(this.timestamp) },
            pubDate,
            messageChannel,
            headline,
            null,
            article = toPushedArticle(ntvHandsetApplication)
        )

    /**
     * Command to update the cached content of this repository.
     */
    suspend fun refresh() {
        refreshCommandChannel.send(Unit)
    }

    /**
     * returns the breaking list split into items newer than a time marker and the older rest
     *
     * @param splitTimestamp items with a timestamp after this one count as fresh, all others as older
     */
    fun splitBreakingListFlow(splitTimestamp: Long) =
        breakingListSharedFlow.map { SplitBreakingList.from(it, splitTimestamp) }

    data class SplitBreakingList(val fresh: List<BreakingListItem>, val older: List<BreakingListItem>) {
        companion object {
            fun from(whole: List<BreakingListItem>, splitTimestamp: Long): SplitBreakingList {
                // partition keeps the order, and an item exactly at splitTimestamp goes to older.
                val (fresh, older) = whole.partition { it.timestamp > splitTimestamp }
                return SplitBreakingList(fresh, older)
            }
        }
    }
}
