/*
 * Runs audio news playback as a media browser service. It loads an audio feed once the app reports
 * ready, lists that feed's sections and articles to media browsers, and plays a chosen list of
 * articles through one ExoPlayer behind a media session. A playlist is only set up through
 * preparePlayback, which startPlayback and the session's prepare callbacks both reach: it stores
 * the list in articles, builds one media source per article (wrapped in ad sources when the ads
 * controller has an ad tag), starts the service and takes the shared playback token. From then on,
 * player events drive Android Auto tracking, heartbeat reporting and per-item ad flags, and the
 * metadata provider and queue navigator read the same articles array by the player's current item
 * index. Reaching the end, losing the token to another owner, or the user dismissing the
 * notification all release the player.
 */
package de.eldelio.ntv.main.audionews

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Pair

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.media.MediaBrowserServiceCompat

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.util.ErrorMessageProvider
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppReadyState
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.callables.FetchArticleCallable
import de.eldelio.ntv.callables.FetchFeed
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.content.AudioArticle
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.data.content.Section
import de.eldelio.ntv.help.mentor.Feature
import de.eldelio.ntv.help.mentor.Mentor
import de.eldelio.ntv.mediareporting.PlaybackReporter
import de.eldelio.ntv.tasks.AsyncCallableTask
import de.eldelio.ntv.util.Utils
import de.syvovio.util.AspectRatio
import de.syvovio.audio.VoiceSearchParams
import de.syvovio.audio.newsbites.NewsBitesServiceModel
import de.syvovio.media.MediaPlaybackToken

import java.util.Locale
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import logging.Logger
import logtags.LogTag
import playback.NtvExoPlayerManager
import playback.isDrmRevoked
import playback.isForbidden
import playback.isNotAvailable
import tracking.AndroidAutoTracking

class AudioPlaybackService : MediaBrowserServiceCompat() {
    companion object {
        private val TAG = LogTag.of(AudioPlaybackService::class.java)
        /**
         * One shared DataSpec with an empty Uri, handed to every AdsMediaSource built in
         * createMediaSources.
         */
        private val emptyMediaItem = DataSpec(Uri.EMPTY)

        /**
         * Only AudioArticle items with a non-null audioUrl are kept, in section order, and
         * positions in this array are the player's item indices. Example: sections [a, b without
         * audio] and [c] give [a, c], so c is item 1.
         */
        fun Feed.getAudioArticles(): Array<AudioArticle> =
            sections.flatMap { section -> section.sectionItems.filterIsInstance<AudioArticle>().filter { it.audioUrl() != null } }
                .toTypedArray()

        @JvmStatic
        fun bind(context: Context, connection: AudioPlaybackServiceConnection?): Boolean {
            val intent = Intent(context, AudioPlaybackService::class.java)
            // A null connection makes the !! throw. BIND_AUTO_CREATE creates the service if it is
            // not running, and the result is whatever bindService reports.
            return context.bindService(intent, connection!!, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Cancelled in onDestroy, which stops every coroutine launched in scope, including the
     * connection-state collector and the news update model.
     */
    private val job = SupervisorJob()
    /**
     * Coroutines run on the main dispatcher, so collectors may touch the player, the tracking and
     * the ads controller directly.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Fires with every change of the shared token owner. Any owner other than this service stops
     * playback here. It is registered in preparePlayback and removed in releasePlayer.
     */
    private val tokenObserver = Observer<Any?> { owner -> if (owner != this) releasePlayer() }
    private val notificationListener = object : PlayerNotificationManager.NotificationListener {
        override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
            // An ongoing notification keeps the service in the foreground. A non-ongoing one, such
            // as while paused, leaves foreground but keeps the notification shown.
            if (!ongoing) stopForeground(false) else startForeground(notificationId, notification)
        }

        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            // Only a cancel by the user ends playback. The player is paused and released, the
            // started service is stopped, and serviceStarted is reset so the next preparePlayback
            // starts the service again.
            if (dismissedByUser) {
                exoPlayer.setPlayWhenReady(false)
                releasePlayer()
                if (serviceStarted) {
                    stopSelf()
                    serviceStarted = false
                }
                notification.setPlayer(null)
                mediaSession.setActive(false)
            }
        }
    }
    private val exoPlayerListener = object : Player.Listener {
        // The flag carries the player's new isPlaying value. True starts or resumes heartbeat
        // reporting from the current duration and position, and false pauses it.
        override fun onIsPlayingChanged(playWhenReady: Boolean) {
            // Play and pause are not tracked or reported while exoPlayer.isPlayingAd is true.
            // reportPlaybackStart applies the same guard.
            if (!exoPlayer.isPlayingAd) {
                if (playWhenReady) androidAutoTracking.onPlay() else androidAutoTracking.onPause()
                reporter?.let { r ->
                    if (playWhenReady) r.startReporting(exoPlayer.duration, exoPlayer.currentPosition)
                    else r.pauseReporting()
                }
            }
        }

        @Deprecated("")
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                // Finishing the last item releases the player, which also ends reporting and gives
                // back the playback token.
                releasePlayer()
            }
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            super.onMediaMetadataChanged(mediaMetadata)
            // Makes the connector ask ArtworkMetadataProvider.getMetadata again, so the session
            // shows the new item.
            mediaSessionConnector.invalidateMediaSessionMetadata()
        }

        override fun onPlayerError(error: PlaybackException) {
            // Forbidden errors are left out of crash reporting, and every other playback error is
            // recorded.
            if (!error.isForbidden()) {
                FirebaseCrashlytics.getInstance().recordException(error)
            }
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // When the item index changes, the item just left gets its ads flag reset to the loader's setting,
            // while updateAdsEnabled keeps the current index off.
            if (oldPosition.adGroupIndex == 0 && newPosition.adGroupIndex != 0 && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                // Fires only when an automatic transition leaves ad group 0 for any other group.
                adsLoader.onPositionAdvanced()
            }
            if (newPosition.mediaItemIndex != oldPosition.mediaItemIndex) {
                // getOrNull covers mediaSources being null when there is no ad tag, and an old
                // index outside the array.
                mediaSources?.getOrNull(oldPosition.mediaItemIndex)?.let { playbackItem ->
                    playbackItem.setAdsEnabled(adsLoader.isEnabled())
                }
            }

            // After a seek, the running reporter learns the new position. Other reasons leave it
            // alone.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) reporter?.updatePosition(exoPlayer.duration, exoPlayer.currentPosition)

            // Only a change of exactly one on a seek or skip counts as previous or next. Example:
            // the index going 3 to 2 tracks a skip to previous; 3 to 0 tracks nothing.
            val diff = (newPosition.mediaItemIndex - oldPosition.mediaItemIndex)
            if (reason == Player.DISCONTINUITY_REASON_SEEK || reason == Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT || reason == Player.DISCONTINUITY_REASON_SKIP) {
                if (diff == -1) androidAutoTracking.onSkipToPrevious()
                else if (diff == +1) androidAutoTracking.onSkipToNext()
            }

            // Runs on every discontinuity, also within one item. The article is null when the
            // index lies outside articles.
            androidAutoTracking.setCurrentArticle(getCurrentArticle())

            // Tracking and reporting restart only when the item index changes. Automatic transitions report
            // PLAYLIST, seeks and skips report SKIPPED_TO, and anything else reports NORMAL.
            if (newPosition.mediaItemIndex != oldPosition.mediaItemIndex) {
                // The second argument is true only for automatic transitions, the same flag
                // playAudio passes for playlist continuation.
                getCurrentArticle()?.let { audioTrackers.track(it, reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) }
                val startType = when (reason) {
                    Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> PlaybackReporter.StartType.PLAYLIST
                    Player.DISCONTINUITY_REASON_SEEK,
                    Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT,
                    Player.DISCONTINUITY_REASON_SKIP -> PlaybackReporter.StartType.SKIPPED_TO
                    else -> PlaybackReporter.StartType.NORMAL
                }
                reportPlaybackStart(startType)
            }
        }
    }

    private val metadataProvider = ArtworkMetadataProvider()
    /**
     * Maps an error to the code and message the connector puts into the session's error state.
     * Example: a forbidden error gives 403 with the forbidden text. Unknown errors give the
     * ExoPlaybackException type, or -1 for other PlaybackException kinds.
     */
    private val errorMapper = ErrorMessageProvider<PlaybackException> { error ->
        when {
            error.isForbidden() -> Pair(403, getString(R.string.audio_error_forbidden))
            error.isNotAvailable() -> Pair(404, getString(R.string.audio_error_not_available))
            error.isDrmRevoked() -> Pair(400, getString(R.string.audio_error_drm_revoked))
            else -> Pair((error as? ExoPlaybackException)?.type ?: -1, getString(R.string.audio_error_unspecific))
        }
    }
    private val playbackPreparer = object : MediaSessionConnector.PlaybackPreparer {
        override fun onCommand(player: Player, command: String, extras: Bundle?, cb: ResultReceiver?): Boolean {
            // No custom commands are handled, so every command is left to other handlers.
            return false
        }

        override fun onPrepareFromSearch(query: String, prepareWhenReady: Boolean, extras: Bundle?) {
            // Search does nothing until the first feed has been published.
            feed?.let { feed ->
                val params = VoiceSearchParams(query, extras)
                // an unspecific query plays the default playlist
                if (params.isAny) onPrepare(prepareWhenReady)
                // focused queries look for a matching section
                else if (params.isGenreFocus || params.isPlayListFocus || params.isAlbumFocus) {
                    feed.sections.find {
                        // Section titles are lowercased with the German locale and must contain
                        // params.query. The first playable article of the first matching section
                        // is then prepared by media id, so the playlist becomes the whole feed,
                        // starting at that article.
                        it.title?.toLowerCase(Locale.GERMAN)?.contains(params.query) == true
                    }?.sectionItems?.filterIsInstance<AudioArticle>()?.find { it.audioUrl() != null }?.let {
                        onPrepareFromMediaId(it.mediaId, prepareWhenReady, null)
                    }
                } else {
                    // The playlist is every playable article of the feed, starting at the first
                    // headline that contains the query. No match leaves the player unchanged.
                    feed.getAudioArticles().run {
                        indexOfFirst { it.headline?.toLowerCase(Locale.GERMAN)?.contains(params.query) == true }
                            // play first matching news item
                            .takeIf { it != -1 }
                            ?.let { index ->
                                preparePlayback(this, index)
                                if (prepareWhenReady) playAudio(false)
                            }
                    }
                }
            }
        }

        override fun onPrepare(prepareWhenReady: Boolean) {
            feed?.let {
                // With a null item the start index stays -1, so the feed's playable articles are
                // played from item 0.
                startPlayback(it, null)
                if (prepareWhenReady) playAudio(false)
            }
        }

        // Preparing from a URI is accepted but has no effect.
        override fun onPrepareFromUri(uri: Uri, prepareWhenReady: Boolean, extras: Bundle?) {
        }

        override fun onPrepareFromMediaId(mediaId: String, prepareWhenReady: Boolean, extras: Bundle?) {
            feed?.let { feed ->
                feed.getAudioArticles().run {
                    // An unknown media id prepares and plays nothing. A known one plays the whole
                    // feed, starting at that article.
                    indexOfFirst { it.mediaId == mediaId }
                        .takeIf { it != -1 }
                        ?.let { index ->
                            preparePlayback(this, index)
                            if (prepareWhenReady) playAudio(false)
                        }
                }
            }
        }

        // supported prepare actions
        override fun getSupportedPrepareActions(): Long = 117760L
    }

    /**
     * Brings prefetch results from the executor thread back to the main thread, where the player
     * and the reporter are used.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Waiters in onLoadChildren and requestMainFeed observe this. LiveData delivers the current
     * value at once to new observers, so requests made after loading are answered immediately.
     */
    private val feedLiveData = MutableLiveData<Feed>()
    private var feed: Feed? = null
        set(value) {
            field = value
            // LiveData.setValue must run on the main thread, so feed may only be assigned there.
            feedLiveData.value = value
        }

    /**
     * This flow is passed to NewsBitesServiceModel in onCreate, so it sees every new playlist.
     */
    private val articlesStateFlow = MutableStateFlow<Array<AudioArticle>>(emptyArray())
    private var articles: Array<AudioArticle> = emptyArray()
        set(value) {
            field = value
            articlesStateFlow.value = value
        }
    /**
     * Shut down in onDestroy. Tasks still queued when that happens are not accepted again.
     */
    private val prefetchExecutor = Executors.newSingleThreadExecutor()
    private fun prefetchArticles() {
        // All calls share one single-thread executor, so incomplete articles are fetched one at
        // a time in playlist order.
        articles.filter { !it.isComplete }.forEach { article ->
            prefetchExecutor.submit { fetchArticleDetails(article) }
        }
    }

    /**
     * Runs on the executor thread and blocks in call(). Merging into the same object held in
     * articles completes it in place. A null result leaves the article incomplete, so no reporter
     * is created for it.
     */
    private fun fetchArticleDetails(article: AudioArticle) {
        val prevUrl = article.linkUrl
        val completeArticle = FetchArticleCallable(prevUrl).call()
        if (completeArticle != null) {
            article.merge(completeArticle)
            // reportPlaybackStart skips incomplete articles. Posting here restarts reporting once
            // details arrive for an article that began playing before it was complete.
            mainHandler.post { reportArticleStart(article) }
        }
    }

    private fun reportArticleStart(article: AudioArticle) {
        // Only the article now playing restarts reporting, and it does so with start type NORMAL.
        // Any other finished prefetch is ignored here.
        if (article == getCurrentArticle()) reportPlaybackStart(PlaybackReporter.StartType.NORMAL)
    }

    private val adsLoaderCallback = AdsController.Listener {
        // Every change of the ads controller recomputes all per-item ad flags.
        updateAdsEnabled()
    }
    private val adsLoader = AdsController(adsLoaderCallback)

    /**
     * Ads stay off for the item now playing and are on for the others only while the controller is
     * enabled. Example: item 2 of 4 current and ads enabled gives items 0, 1 and 3 on, and 2 off.
     * Null mediaSources makes this a no-op.
     */
    private fun updateAdsEnabled() {
        mediaSources?.forEachIndexed { index, playbackItem ->
            playbackItem.setAdsEnabled(adsLoader.isEnabled() && index != getCurrentWindowIndex())
        }
    }

    private var bindCount = 0
    /**
     * Set once preparePlayback has called startService, so later playlists do not start the
     * service again. It is reset only by a user dismissal of the notification.
     */
    private var serviceStarted = false
    /**
     * One ad playback item per player item, in the same order as articles. It is null when the ads
     * controller has no ad tag.
     */
    private var mediaSources: Array<AdsPlaybackItem>? = null

    /**
     * The heartbeat reporter for the current article. It is null when there is no current article,
     * when that article is incomplete, or after releasePlayer.
     */
    private var reporter: PlaybackReporter? = null
    private lateinit var contentIntent: PendingIntent
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var notificationMediaDescriptionAdapter: PlayerNotificationManager.MediaDescriptionAdapter
    private lateinit var notification: PlayerNotificationManager
    private lateinit var ntvExoPlayerManager: NtvExoPlayerManager
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var androidAutoTracking: AndroidAutoTracking
    private lateinit var audioTrackers: AudioTrackers

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot {
        Logger.verbose(TAG, "$this.onGetRoot($clientPackageName, $clientUid, $rootHints)")

        // Root hints are only inspected for logging. Every client gets the same root.
        rootHints?.let {
            for (feature in it.keySet()) {
                if (feature.contains(".gms.car.")) Logger.debug(TAG, "Android Auto detected.")
            }
        }
        // This id must match the one onLoadChildren tests for the top level.
        return MediaBrowserServiceCompat.BrowserRoot("de.syvovio.audionews.__ROOT__", null)
    }

    override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) {
        Logger.verbose(TAG, "$this.onLoadChildren($parentId)")

        // Detached so the result can be sent later, when the feed arrives. The observer removes
        // itself after the first value, so each request is answered exactly once.
        result.detach()
        feedLiveData.observeForever(object : Observer<Feed> {
            override fun onChanged(feed: Feed) {
                feedLiveData.removeObserver(this)

                result.sendResult(
                    if ("de.syvovio.audionews.__ROOT__" == parentId) {
                        feed.sections.buildSectionItems()
                    } else {
                        feed.sections.findSectionById(parentId)?.run {
                            title?.let {
                                androidAutoTracking.onSectionOpened(it.toString())
                            }
                            buildArticleItems()
                        } ?: emptyList()
                    }
                )
            }
        })
    }

    /**
     * Ids use each section's index in the full list, skipped sections included, so ids may have
     * gaps. Example: sections [empty, news] give only "section 1", and findSectionById maps it
     * back by that same index.
     */
    private fun List<Section>.buildSectionItems(): List<MediaBrowserCompat.MediaItem> {
        val transformedMediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()
        for ((index, section) in this.withIndex()) {
            // folder is empty, ignore
            section.sectionItems.filterIsInstance<AudioArticle>().mapNotNull {
                it.audioUrl()
            }.firstOrNull() ?: continue

            val description = MediaDescriptionCompat.Builder()
                .setTitle(section.title)
                .setMediaId("section $index")
                .apply {
                    section.url?.let { setMediaUri(Uri.parse(it)) }
                }
                .build()
            transformedMediaItems += MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
        }
        return transformedMediaItems
    }

    private fun List<Section>.findSectionById(mediaId: String): Section? =
        withIndex().firstOrNull { (index, _) -> mediaId == "section $index" }?.value

    /**
     * Every AudioArticle of the section is listed as playable. onPrepareFromMediaId later searches
     * for the id only among the feed's articles that have audio.
     */
    private fun Section.buildArticleItems(): List<MediaBrowserCompat.MediaItem> {
        val transformedMediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()
        for (item in sectionItems) {
            val article = item as? AudioArticle ?: continue
            val description = MediaDescriptionCompat.Builder()
                .setMediaId(article.mediaId)
                .setTitle(article.headline)
                .setSubtitle(article.subHeadline)
                .setDescription(article.shortCopy)
                .setIconUri(article.iconUri())
                .apply {
                    article.linkUrl?.let { setMediaUri(Uri.parse(it)) }
                }
                .build()
            transformedMediaItems += MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
        }
        return transformedMediaItems
    }

    /**
     * The previous reporter is always stopped and dropped first, so at most one is running at a
     * time.
     */
    fun reportPlaybackStart(startType: PlaybackReporter.StartType) {
        reporter?.stopReporting()
        reporter = null

        val article = getCurrentArticle()
        if (article != null && article.isComplete) {
            // The lambda reads the live position whenever it is called. createHeartbeatReporter
            // may return null, which leaves no reporter. Reporting starts at once only while
            // content is playing; otherwise onIsPlayingChanged starts it later.
            reporter = article.createHeartbeatReporter(startType) { exoPlayer.currentPosition }?.also {
                if (!exoPlayer.isPlayingAd && exoPlayer.isPlaying) it.startReporting(exoPlayer.duration, exoPlayer.currentPosition)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // Media browser binds get the base class binder. For any other intent, super returns null
        // and the local AudioPlaybackBinder is returned.
        val binder = super.onBind(intent) ?: AudioPlaybackBinder(this)
        ++bindCount
        return binder
    }

    override fun onCreate() {
        Logger.debug(TAG, "$this.onCreate")
        super.onCreate()

        // The order matters. The session uses the content intent, the description adapter and the
        // notification use the session token, the player comes from the manager, the connector
        // needs both session and player, and the trackers wrap the Android Auto tracking.
        contentIntent = createContentIntent()
        mediaSession = createMediaSession()
        sessionToken = mediaSession.sessionToken
        notificationMediaDescriptionAdapter = createDescriptionAdapter()
        notification = createNotification()

        ntvExoPlayerManager = createExoPlayerManager()
        exoPlayer = createExoPlayer()
        mediaSessionConnector = createMediaSessionConnector()
        androidAutoTracking = createAndroidAutoTracking()
        audioTrackers = createAudioTrackers()
        // The news update follows this player while the service lives; cancelling the scope in
        // onDestroy disconnects it again.
        NewsBitesServiceModel(this, articlesStateFlow, { mediaSessionConnector }, scope.coroutineContext).player = exoPlayer

        // Feed loading waits for the app to be ready, and all browse and search requests wait for
        // the resulting feed.
        observeConfigAndLoadFeed()

        val connectionState = ConnectionState(this)
        scope.launch {
            // Each connection state is sent to both the Android Auto tracking and the ads
            // controller.
            connectionState.states().collect(SessionStateCollector())
        }
    }

    private inner class SessionStateCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            androidAutoTracking.setConnected(value)
            adsLoader.setConnected(value)
        }
    }

    private fun observeConfigAndLoadFeed() {
        val application = NtvApplication.getCurrentApplication()
        val readyState: LiveData<Boolean> = AppReadyState.getInstance()
        readyState.observeForever(object : Observer<Boolean> {
            override fun onChanged(ready: Boolean) {
                if (ready) {
                    // Removed on the first true value, so the feed is loaded only once per service
                    // instance. False values keep waiting.
                    readyState.removeObserver(this)

                    val rubric = application.rubricProvider.findRubricGlobally("audionews")
                    // Without the rubric, an empty feed is published, so waiting requests are
                    // still answered.
                    if (rubric != null) RubricFeedTask(FetchFeed(rubric.defaultFeedUrl, rubric)).execute()
                    else createEmptyFeed()
                }
            }
        })
    }

    /**
     * Every outcome publishes a feed: an error gives the empty fallback feed, and a null result
     * gives a feed without sections.
     */
    private inner class RubricFeedTask(request: FetchFeed) : AsyncCallableTask<Void, Void, Feed>(request) {
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            createEmptyFeed()
        }

        override fun onSuccess(feed: Feed?) {
            super.onSuccess(feed)
            if (feed != null) publishFeed(feed)
            else publishFeed(Feed(MenuItemType.SECTION))
        }
    }

    /**
     * Hands the loaded feed to the callback, at once when it is already there. A feed without
     * audio counts as a loading error.
     */
    fun requestMainFeed(callback: AudioPlaybackBinder.ContentDeliveryCallback) {
        feedLiveData.observeForever(object : Observer<Feed> {
            override fun onChanged(value: Feed) {
                feedLiveData.removeObserver(this)
                // A feed without any playable article is reported as an error, even when its
                // sections are not empty.
                if (value.getAudioArticles().isEmpty()) callback.onErrorLoadingContent()
                else callback.onContentAvailable(AudioFeed(value))
            }
        })
    }

    private fun publishFeed(feed: Feed) {
        this.feed = feed
    }

    private fun createEmptyFeed() {
        val feed = Feed(MenuItemType.SECTION)
        // The single empty section is skipped by buildSectionItems, so the root lists nothing.
        feed.addSection(Section())
        publishFeed(feed)
    }

    private fun createExoPlayer(): ExoPlayer {
        return ntvExoPlayerManager.player.apply {
            // The network wake mode keeps the device and Wi-Fi awake while streaming with the
            // screen off.
            setWakeMode(C.WAKE_MODE_NETWORK)
            // Pauses playback when audio output becomes noisy, such as when headphones are
            // unplugged.
            setHandleAudioBecomingNoisy(true)
            // Passing true lets the player request and handle audio focus by itself.
            setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(), true)
            addListener(exoPlayerListener)
        }
    }

    private fun createMediaSession(): MediaSessionCompat {
        // Media button events are routed to MediaButtonReceiver.
        return MediaSessionCompat(this, "NtvMediaService", ComponentName(this, MediaButtonReceiver::class.java), null).apply {
            setSessionActivity(contentIntent)
        }
    }

    private fun createContentIntent(): PendingIntent {
        val intent = AudioPlayerActivity.createIntent(this)
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code.
        return PendingIntent.getActivity(this, 4654, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Leaves the playlist in the player but stops reporting and playback and gives up the token.
     * The observer is removed before the token is released, so the owner change from this release
     * is not handled by tokenObserver.
     */
    private fun releasePlayer() {
        reporter?.stopReporting()
        reporter = null

        exoPlayer.setPlayWhenReady(false)

        MediaPlaybackToken.owner.removeObserver(tokenObserver)
        exoPlayer.stop()
        MediaPlaybackToken.release(this)
    }

    private fun createMediaSessionConnector(): MediaSessionConnector {
        return MediaSessionConnector(mediaSession).apply {
            setPlayer(exoPlayer)
            // Actions the connector does not support are not passed on to the player.
            setDispatchUnsupportedActionsEnabled(false)
            setEnabledPlaybackActions(775L)
            setPlaybackPreparer(playbackPreparer)
            setMediaMetadataProvider(metadataProvider)
            setErrorMessageProvider(errorMapper)
        }
    }

    private fun createAndroidAutoTracking(): AndroidAutoTracking {
        return AndroidAutoTracking(mediaSession)
    }

    private fun createAudioTrackers(): AudioTrackers {
        return AudioTrackers(androidAutoTracking)
    }

    private fun createNotificationBuilder(): PlayerNotificationManager.Builder {
        return PlayerNotificationManager.Builder(this, 8626, "media")
    }

    private fun createNotification(): PlayerNotificationManager {
        return createNotificationBuilder()
            .setMediaDescriptionAdapter(notificationMediaDescriptionAdapter)
            .setNotificationListener(notificationListener)
            .build()
            .apply {
                setSmallIcon(R.drawable.ic_stat_ntv)
                setMediaSessionToken(mediaSession.sessionToken)
                // The notification shows neither fast-forward nor rewind buttons.
                setUseFastForwardAction(false)
                setUseRewindAction(false)
            }
    }

    private fun createDescriptionAdapter() = object : PlayerNotificationManager.MediaDescriptionAdapter {
        // Title and subtitle are read back from the session metadata, so the notification shows
        // what ArtworkMetadataProvider built.
        private val controller = MediaControllerCompat(this@AudioPlaybackService, mediaSession.sessionToken)

        override fun createCurrentContentIntent(player: Player): PendingIntent? = contentIntent

        override fun getCurrentContentTitle(player: Player): CharSequence = controller.metadata.description.title ?: ""

        override fun getCurrentContentText(player: Player): CharSequence? = controller.metadata.description.subtitle

        // The notification gets no large icon.
        override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null
    }

    override fun onDestroy() {
        // Teardown first pauses and detaches the notification, then cancels coroutines and leaves
        // foreground, removing the notification. The player and session are released last, because
        // releasePlayer still calls into the player.
        exoPlayer.setPlayWhenReady(false)
        notification.setPlayer(null)

        job.cancel()
        stopForeground(true)
        releasePlayer()
        notification.setPlayer(null)
        mediaSession.setActive(false)
        adsLoader.release()
        prefetchExecutor.shutdown()
        exoPlayer.release()
        mediaSession.release()
    }

    override fun onUnbind(intent: Intent): Boolean {
        --bindCount
        return super.onUnbind(intent)
    }

    /**
     * START_STICKY asks the system to recreate the service after it has been killed.
     */
    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    /**
     * Null when the player's index lies outside articles, such as before any playlist.
     */
    fun getCurrentArticle(): AudioArticle? = getCurrentWindowIndex().takeIf { articles.indices.contains(it) }?.let { articles[it] }

    fun getCurrentWindowIndex(): Int = exoPlayer.currentMediaItemIndex

    /**
     * True marks playlist continuation, both for the tracker and for the reporting start type
     * PLAYLIST.
     */
    fun playAudio(isStartingNextSkipIfBlocked: Boolean) {
        exoPlayer.setPlayWhenReady(true)
        Mentor.getInstance().onFeatureUsed(Feature.AUDIO_NEWS)
        getCurrentArticle()?.let { media ->
            audioTrackers.track(media, isStartingNextSkipIfBlocked)
        }
        reportPlaybackStart(if (isStartingNextSkipIfBlocked) PlaybackReporter.StartType.PLAYLIST else PlaybackReporter.StartType.NORMAL)
    }

    private fun createExoPlayerManager(): NtvExoPlayerManager {
        return NtvExoPlayerManager(this)
    }

    /**
     * Example with feed articles [a, b, c]: item b plays from index 1. A playable item x not in
     * the feed plays [x, a, b, c] from 0. A null or unplayable item plays [a, b, c] from 0.
     */
    fun startPlayback(feed: Feed?, item: AudioArticle?) {
        val sectionArticles = feed?.getAudioArticles() ?: emptyArray()

        var startIndex = -1
        item?.also { article ->
            startIndex = sectionArticles.indexOfFirst {
                it.mediaId == article.mediaId
            }
        }

        if (startIndex != -1) {
            preparePlayback(sectionArticles, startIndex)
        }

        // otherwise a playable item is put in front of the playlist
        else {
            val newSection = item?.takeIf { it.audioUrl() != null }?.let {
                arrayOf(it) + sectionArticles
            } ?: sectionArticles

            preparePlayback(newSection)
        }
    }

    private fun preparePlayback(articles: Array<AudioArticle>, startIndex: Int = 0) {
        // The whole playlist is refused if any article lacks audio or the start index is out of
        // range; an empty array is refused too. A refused list leaves the player and articles
        // untouched.
        if (!articles.all { null != it.audioUrl() } || !articles.indices.contains(startIndex)) {
            return
        }

        // articles must be assigned before createMediaSources and the queue navigator, because
        // both read it.
        this.articles = articles
        prefetchArticles()

        val sources = createMediaSources()
        exoPlayer.setMediaSources(sources.first)
        // Player items and mediaSources share one order, which updateAdsEnabled and
        // onPositionDiscontinuity rely on.
        mediaSources = sources.second
        exoPlayer.seekToDefaultPosition(startIndex)
        // Rebuilt for each playlist because the navigator is sized by articles.size at creation.
        mediaSessionConnector.setQueueNavigator(createExoPlayer2Queue())

        androidAutoTracking.setCurrentArticle(getCurrentArticle())
        mediaSession.setActive(true)
        notification.setPlayer(exoPlayer)
        if (!serviceStarted) {
            // A started service keeps running when all clients unbind during playback.
            startService(Intent(applicationContext, AudioPlaybackService::class.java))
            serviceStarted = true
        }

        // The token is taken before preparing. The observer is added afterwards, so its first
        // delivery sees this service as owner and does nothing.
        MediaPlaybackToken.acquire(this)
        exoPlayer.prepare()

        MediaPlaybackToken.owner.observeForever(tokenObserver)
    }

    /**
     * Without an ad tag, the plain sources are returned with null. With one, each source gets its
     * own AdsPlaybackItem, first set to the controller's enabled state.
     */
    private fun createMediaSources(): Pair<List<MediaSource>, Array<AdsPlaybackItem>?> {
        val list = ArrayList<MediaSource>(articles.size)
        articles.forEach { article -> list.add(ntvExoPlayerManager.createMediaSource(article.audioUrl()!!)) }

        val adTagUri = adsLoader.adTagUri() ?: return Pair<List<MediaSource>, Array<AdsPlaybackItem>?>(list, null)
        val adsMediaSourceFactory = DefaultMediaSourceFactory(NtvApplication.getAppContext())

        val sources = ArrayList<Pair<AdsMediaSource, AdsPlaybackItem>>()
        list.forEach { source ->
            val playbackItem = AdsPlaybackItem(listOf(adTagUri))
                .also { it.setAdsEnabled(adsLoader.isEnabled()) }
            val mediaSource = AdsMediaSource(
                source,
                emptyMediaItem,
                this,
                adsMediaSourceFactory,
                playbackItem,
                AudioAdViewProvider
            )
            sources += Pair(mediaSource, playbackItem)
        }
        return Pair<List<MediaSource>, Array<AdsPlaybackItem>?>(
            sources.map { it.first },
            sources.map { it.second }.toTypedArray()
        )
    }

    /**
     * Descriptions come from articles by window index, and an index outside the array gives an
     * empty description.
     */
    private fun createExoPlayer2Queue(): MediaSessionConnector.QueueNavigator = object : TimelineQueueNavigator(mediaSession, articles.size) {
        override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
            val item: AudioArticle? = if (articles.indices.contains(windowIndex)) articles[windowIndex] else null

            return MediaDescriptionCompat.Builder().apply {
                if (item != null) {
                    setMediaId(item.mediaId)
                    setTitle(item.headline)
                    setSubtitle(item.subHeadline)
                    setDescription(item.shortCopy)
                    setIconUri(item.iconUri())

                    item.linkUrl?.let { setMediaUri(Uri.parse(it)) }
                }
            }.build()
        }
    }

    /**
     * Caches artwork for a single uri between the repeated getMetadata calls the connector makes.
     */
    private inner class ArtworkMetadataProvider : MediaSessionConnector.MediaMetadataProvider {
        private var artworkUri: Uri? = null
        private var artworkBitmap: Bitmap? = null

        override fun getMetadata(player: Player): MediaMetadataCompat {
            // An index outside articles yields empty metadata.
            val item: AudioArticle? = player.currentMediaItemIndex.takeIf { articles.indices.contains(it) }?.let { articles[it] }

            if (item == null) {
                return MediaMetadataCompat.Builder().build()
            }

            // The artwork URL asks for a 1:1 image with 640 as size.
            val artworkUriString = item.image?.let { Utils.calculateUrl(it, AspectRatio.AR_1BY1, 640) }

            val artistName = "ntv"
            val metadataBuilder = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.mediaId)
                .putText(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName)
                .putText(MediaMetadataCompat.METADATA_KEY_AUTHOR, item.author)
                .putText(MediaMetadataCompat.METADATA_KEY_TITLE, item.headline)
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.headline)
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, item.subHeadline)
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, item.shortCopy)
            item.linkUrl?.let {
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, it)
            }
            item.parentSection?.title?.let {
                metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_ALBUM, it)
            }
            item.iconUri()?.let {
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, it.toString())
            }
            // Duration is included only once the player knows it.
            player.duration.takeIf { it != C.TIME_UNSET }?.let {
                metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it)
            }
            artworkUriString?.let { metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, it) }

            val artworkUri = artworkUriString?.let { Uri.parse(it) }
            var artworkBitmap: Bitmap? = null
            // The same uri as before reuses the cached bitmap, which is null while loading. A new
            // uri clears the cache and starts a load, so metadata goes out without art until
            // ArtworkTarget invalidates it and this method runs again.
            if (artworkUri == this.artworkUri) {
                artworkBitmap = this.artworkBitmap
            } else {
                synchronized(metadataBuilder) {
                    this.artworkUri = artworkUri
                    this.artworkBitmap = null
                }
                artworkUri?.let { loadArtwork(artworkUri) }
            }
            if (artworkBitmap != null) {
                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artworkBitmap)
            }
            return metadataBuilder.build()
        }

        private fun loadArtwork(uri: Uri) {
            Glide.with(this@AudioPlaybackService).asBitmap().load(uri)
                .into(ArtworkTarget(uri))
        }

        /**
         * Results for a uri that is no longer current are ignored, so a late load cannot replace
         * newer artwork.
         */
        private inner class ArtworkTarget(private val uri: Uri) : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                synchronized(this) {
                    if (artworkUri == uri) {
                        // A cleared load drops the cache only if it belongs to this target's uri.
                        artworkUri = null
                        artworkBitmap = null
                    }
                }
                mediaSessionConnector.invalidateMediaSessionMetadata()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                synchronized(this) {
                    if (artworkUri == uri) {
                        artworkBitmap = resource
                    }
                }
                // Invalidation makes the connector call getMetadata again, which now finds the
                // cached bitmap.
                mediaSessionConnector.invalidateMediaSessionMetadata()
            }
        }
    }
}
