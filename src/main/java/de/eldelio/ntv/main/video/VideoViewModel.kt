/*
 * Holds one playback across screens. start loads the article on the app's thread pool. Ad-free
 * users then get the content at once; everyone else first gets a pre-roll that the ad core plays
 * on the same player, and the content starts when the slot completes. Progress is published
 * through state as Loading, Failed, Preroll, Playing and Ended, while articleData carries the
 * loaded article. The view model also serves as the ad core's playlist manager, supplying the
 * player, the content source and the startContent and startAd hooks. onCleared disposes the slot
 * and the ad wrapper and stops and releases the player.
 */
package de.eldelio.ntv.main.video

import android.app.Application
import android.content.Context
import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.callables.FetchVideoArticle
import de.eldelio.ntv.data.content.VideoArticle
import de.eldelio.ntv.mediareporting.PlaybackReporter
import de.syvovio.ad.zenvotor3.Zenvotor3Wrapper
import java.util.concurrent.FutureTask
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import tv.zenvotor.smartclientcore.AdLinearityType
import tv.zenvotor.smartclientcore.EVENT
import tv.zenvotor.smartclientcore.interfaces.AdBreak
import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface
import tv.zenvotor.smartclientcore.interfaces.ContentSource
import tv.zenvotor.smartclientcore.interfaces.FriendlyObstruction

/**
 * Loads a video article and plays it: first the pre-roll that the ad core delivers (none for
 * ad-free readers), then the content. The content player and its reporting live here, so they
 * survive a rotation and the change into picture-in-picture.
 */
class VideoViewModel(application: Application) : AndroidViewModel(application), VideoTracker.VideoContext,
    Zenvotor3Wrapper.PlaylistManager {

    /**
     * Preroll carries its slot so the screen can drive progress and click-through; the other
     * states are singletons compared by identity.
     */
    sealed class State {
        object Loading : State()
        object Failed : State()
        class Preroll(val adSlot: AdSlotAPIInterface) : State()
        object Playing : State()
        object Ended : State()
    }

    /**
     * Fetches the article on the app's executor; cancelling it interrupts the fetch.
     */
    open class LoadTask(article: VideoArticle) : FutureTask<VideoArticle>(FetchVideoArticle(article))

    private val ntvApplication: NtvApplication
        get() = getApplication()

    /**
     * Created on first use; the end listener is attached once here and serves every later article
     * on the same player.
     */
    private val playerManager by lazy {
        NtvVideoPlayerManager(ntvApplication).also { it.player.addListener(EndListener()) }
    }

    /**
     * Starts as Loading, so a screen observing before start shows the loading indicator.
     */
    val state = MutableLiveData<State>(State.Loading)
    val articleData = MutableLiveData<VideoArticle?>()

    override var sectionName: String? = null
    /**
     * Null until a load has succeeded.
     */
    override val article: VideoArticle?
        get() = articleData.value

    val tracker by lazy { VideoTracker(ntvApplication, this) }

    /**
     * Read once per view model; later config changes are not picked up.
     */
    internal val surveyConfig: SurveyConfig? by lazy { ntvApplication.applicationConfig.readSurveyConfig() }

    private var adWrapper: Zenvotor3Wrapper? = null
    private var adSlot: AdSlotAPIInterface? = null
    /**
     * Guards against starting the content twice and lets the end listener ignore the end of the
     * ad.
     */
    private var contentStarted = false
    private var requested: VideoArticle? = null

    fun playerController(): NtvVideoPlayerManager = playerManager

    /**
     * Loads and plays the article once; later calls for the same article do nothing, so a
     * recreated screen takes over the running playback.
     */
    fun start(article: VideoArticle, section: String?, playerView: View, obstructions: Array<FriendlyObstruction>) {
        // A repeated start for the same id is ignored unless the last one failed, so a recreated
        // screen keeps the running playback; another id, or a retry after Failed, loads anew.
        if (requested != null && requested?.id == article.id && state.value != State.Failed) return
        requested = article
        sectionName = section
        // Resets the content guard and the state before loading, so a retry begins at Loading.
        contentStarted = false
        state.value = State.Loading
        viewModelScope.launch {
            // Any exception from the fetch is logged and ends in Failed.
            val loaded = runCatching { load(article) }
                .onFailure { Logger.error(TAG, "video article ${article.id} not loaded", it) }
                .getOrNull()
            // A result that reports itself as not loaded fails too.
            if (loaded == null || !loaded.isLoaded()) {
                state.value = State.Failed
                return@launch
            }
            articleData.value = loaded
            // Ad-free readers skip the ad core entirely.
            if (ntvApplication.billing.isAdFree()) {
                startContent()
            } else {
                playPreroll(loaded, playerView, obstructions)
            }
        }
    }

    /**
     * Bridges the FutureTask to a coroutine: done() resumes with the result, or with the fetch's
     * own exception unwrapped from the ExecutionException. A cancelled task resumes nothing.
     */
    private suspend fun load(article: VideoArticle): VideoArticle = suspendCancellableCoroutine { continuation ->
        val task = object : LoadTask(article) {
            override fun done() {
                if (isCancelled) return
                runCatching { get() }
                    .onSuccess { continuation.resume(it) }
                    .onFailure { continuation.resumeWithException(it.cause ?: it) }
            }
        }
        // Registered before the task runs, so a coroutine cancelled during the fetch reaches the
        // task through this handler.
        continuation.invokeOnCancellation(CancelLoadHandler(task))
        ntvApplication.threadPoolExecutor.execute(task)
    }

    /**
     * Hands the pre-roll to the ad core. When the core yields no slot or fails, the content starts
     * at once; when the slot completes, the content starts unless the core has already released
     * it.
     */
    private suspend fun playPreroll(article: VideoArticle, playerView: View, obstructions: Array<FriendlyObstruction>) {
        // One wrapper per view model, reused for later pre-rolls.
        val wrapper = adWrapper ?: Zenvotor3Wrapper(ntvApplication, this, ntvApplication.isDebugBuild).also { adWrapper = it }
        wrapper.setPlayerView(playerView, obstructions)
        // A failure to create the slot is logged and treated like no slot.
        val slot = runCatching { wrapper.createAdSlot(AdBreak(AdLinearityType.LINEAR, prerollUrl(article))) }
            .onFailure { Logger.error(TAG, "no pre-roll: ${it.message}", it) }
            .getOrNull()
        if (slot == null) {
            startContent()
            return
        }
        adSlot = slot
        // posted rather than set, so the event may arrive on any thread.
        slot.addEventListener(EVENT.ON_AD_SLOT_START) { state.postValue(State.Preroll(slot)) }
        slot.addEventListener(EVENT.ON_AD_SLOT_COMPLETE) {
            // Completion is moved onto viewModelScope before the slot and the state are touched.
            viewModelScope.launch { finishPreroll() }
        }
        slot.startAdSlot()
    }

    /**
     * The URL comes from the app config; the article does not affect it.
     */
    private fun prerollUrl(article: VideoArticle): String = ntvApplication.applicationConfig.preRollUrl

    private fun finishPreroll() {
        // Disposes and forgets the slot; the content starts only if the ad core has not already
        // started it through startContent.
        adSlot?.dispose()
        adSlot = null
        if (!contentStarted) startContent()
    }

    override val player: Player
        get() = playerManager.player

    /**
     * The position in seconds as a Double: 12500 ms gives 12.5. A missing article or media URL
     * gives an empty string.
     */
    override val currentContentSource: ContentSource
        get() = ContentSource(article?.getMediaUrl().orEmpty(), playerManager.player.currentPosition / 1000.0)

    override fun startContent() {
        // Nothing starts before the article is loaded.
        val current = article ?: return
        // Set before loading, so the end listener treats the next STATE_ENDED as the end of the
        // content.
        contentStarted = true
        playerManager.loadArticle(current, PlaybackReporter.StartType.NORMAL)
        playerManager.setPlayWhenReady(true)
        state.value = State.Playing
        tracker.trackPlayContent()
    }

    override fun startAd(url: String, playWhenReady: Boolean) {
        // Plays the ad URL on the content player itself, replacing its current media item.
        playerManager.player.setMediaItem(MediaItem.fromUri(url))
        playerManager.player.prepare()
        playerManager.player.playWhenReady = playWhenReady
    }

    /**
     * True once the content has ended and a survey is due.
     */
    fun surveyPrompt(): Flow<Boolean> = flow { emitSurveyPrompt(state.value == State.Ended, this@VideoViewModel) }

    fun closeSurvey() {
        // Runs on viewModelScope, so the write is not tied to the fragment's view.
        viewModelScope.launch { surveyPromptSource(this@VideoViewModel).recordClosed() }
    }

    private inner class EndListener : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Ended is set only after the content has started, so the end of a pre-roll on the
            // same player is ignored.
            if (playbackState == Player.STATE_ENDED && contentStarted) {
                state.value = State.Ended
            }
        }
    }

    override fun onCleared() {
        // Ad resources are released before the player is stopped and released.
        adSlot?.dispose()
        adWrapper?.release()
        playerManager.stopPlayback()
        playerManager.release()
    }

    private companion object {
        const val TAG = "VideoViewModel"
    }
}

/**
 * Whether the survey prompt is due: a survey is configured, the viewer has closed it fewer than
 * maxCount times, and the penalty since the last close has passed. A due prompt shows after the
 * popup delay.
 */
internal class SurveyPromptSource(private val context: Context, private val config: SurveyConfig?) {

    /**
     * Due when a config exists, the stored close count is below maxCount, and at least penaltyMs
     * have passed since the last close. With nothing recorded, the count and the last close time
     * are both 0, so a fresh survey with maxCount 3 is due at once.
     */
    fun flow(): Flow<Boolean> = context.dataStore.data
        .map { preferences ->
            config != null &&
                (preferences[closedCountKey(config)] ?: 0) < config.maxCount &&
                System.currentTimeMillis() - (preferences[closedAtKey(config)] ?: 0L) >= config.penaltyMs
        }
        .map { PopupDelay(it) }

    suspend fun recordClosed() {
        val survey = config ?: return
        context.dataStore.edit { preferences ->
            preferences[closedCountKey(survey)] = (preferences[closedCountKey(survey)] ?: 0) + 1
            preferences[closedAtKey(survey)] = System.currentTimeMillis()
        }
    }

    /**
     * The keys carry the survey id, so a new survey starts with a fresh count.
     */
    private fun closedCountKey(config: SurveyConfig) = intPreferencesKey("${config.id}.closedCount")
    private fun closedAtKey(config: SurveyConfig) = longPreferencesKey("${config.id}.closedAt")
}

/**
 * Built from the view model's application and survey config each time it is called.
 */
internal fun surveyPromptSource(model: VideoViewModel) = SurveyPromptSource(model.getApplication(), model.surveyConfig)
