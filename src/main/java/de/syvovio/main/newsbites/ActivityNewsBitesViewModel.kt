/*
 * Turns the news-bites repository's flows into LiveData for an activity and forwards user actions
 * (play, pause, skip, stop, disable, chapter jump) to the repository, logging most of them through
 * tracking first. Floating player and banner visibility both require the feature to be enabled,
 * and they split on shouldFloatStateFlow. The playback position comes from a chapter-based
 * progress interpolator and the latest transport event of the connected service model, re-emitted
 * each second while playing. The private flows are shared with stateIn and
 * SharingStarted.WhileSubscribed, so upstream collection stops when nothing collects them.
 */
package de.syvovio.main.newsbites

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.eldelio.ntv.appframe.AppComponents
import de.eldelio.ntv.help.mentor.Feature
import de.syvovio.audio.AudioTrackers
import de.syvovio.audio.newsbites.Chapter
import de.syvovio.audio.newsbites.NewsbitesChapters
import de.syvovio.util.asDistinctLiveData
import de.syvovio.util.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

class ActivityNewsBitesViewModel(application: Application) : NewsBitesViewModel(application) {

    val playbackModeFlow: StateFlow<Boolean> = newsBitesRepository.isOccupyingMediaSessionFlow
    /**
     * Seeded once from the playback mode read at construction: if the repository already holds the
     * media session, the player starts docked rather than floating; later changes come only from
     * writers of this flow.
     */
    val shouldFloatStateFlow = MutableStateFlow(!playbackModeFlow.value)
    /**
     * When news bites are disabled this is false, and so is bannerVisibleLiveData; when enabled,
     * exactly one of the two is true.
     */
    val doFloatLiveData = combine(
        shouldFloatStateFlow,
        newsBitesRepository.isEnabledStateFlow
    ) { shouldFloat, newsbitesEnabled -> newsbitesEnabled && shouldFloat }.asLiveData(this)
    val shouldShowRichPlayer = MutableStateFlow(false)

    val isShowingRichPlayerStateFlow = MutableStateFlow(false)

    // emits (previous, current) whenever the playback mode changes
    val playbackModeTransitionFlow: Flow<Pair<Boolean, Boolean>> = playbackModeFlow
        .scan(false to false) { (_, latest), next -> latest to next }
        .filter { it.first != it.second }

    /**
     * The expand button appears only in playback mode while the rich player is not showing, e.g.
     * media=true, showsPlayer=false gives true.
     */
    val showExpandButtonLiveData = combine(
        isShowingRichPlayerStateFlow,
        playbackModeFlow
    ) { showsPlayer, media -> media && !showsPlayer }.asLiveData(this)

    val currentRelatedArticleLiveData = newsBitesRepository.currentRelatedArticleFlow.asLiveData(
        viewModelScope.coroutineContext
    )

    fun pause(trackingUIComponent: AudioTrackers.UIComponent) {
        tracking.trackPauseClicked(trackingUIComponent)
        newsBitesRepository.pause()
    }

    fun play(trackingUIComponent: AudioTrackers.UIComponent) {
        tracking.trackResumeClicked(trackingUIComponent)
        newsBitesRepository.play()
    }

    fun trackOpened(uiComponent: AudioTrackers.UIComponent) {
        tracking.trackOpened(uiComponent)
    }

    fun trackClosed(uiComponent: AudioTrackers.UIComponent) {
        tracking.trackClosed(uiComponent)
    }

    /**
     * Besides setting the user-disabled flag, this dismisses the mentor hint for the news-bites
     * feature so it is not offered again.
     */
    fun disable() {
        newsBitesRepository.setDisabledByUser(true)
        AppComponents.from(this).mentor.dismiss(Feature.NEWS_BITES)
    }

    fun skip() {
        tracking.trackNewsBiteSkipped()
        newsBitesRepository.skip()
    }

    fun stop() {
        newsBitesRepository.stop()
    }

    private val newContentAvailableStateFlow by newsBitesRepository::newContentAvailableStateFlow

    val bannerVisibleLiveData = combine(
        newsBitesRepository.isEnabledStateFlow,
        shouldFloatStateFlow
    ) { newsbitesEnabled, shouldFloat -> newsbitesEnabled && !shouldFloat }.asLiveData(
        this
    )
    val newContentAvailableLiveData = newContentAvailableStateFlow.asLiveData(this)
    val playbackModeLiveData = playbackModeFlow.asLiveData(this)
    /**
     * True only when there is no new content and playback mode is off; either being true hides the
     * all-done state.
     */
    val allDoneLiveData = combine(
        newContentAvailableStateFlow,
        playbackModeFlow
    ) { available, media -> !available && !media }.asLiveData(this)

    val isPlayingLiveData = newsBitesRepository.isPlayingFlow.asDistinctLiveData(this)
    val canSkipToNextLiveData = newsBitesRepository.canSkipToNextFlow.asDistinctLiveData(this)

    val latestNewsBitesArticleLiveData =
        newsBitesRepository.latestNewsBitesArticleFlow.asLiveData(this)

    /**
     * flatMapLatest drops the old service model's events when a new one connects; a null model
     * yields null, which is also the initial value.
     */
    private val recentTransportEventStateFlow = newsBitesRepository.connectedServiceModelStateFlow.flatMapLatest { it?.recentTransportEventStateFlow ?: flowOf(null) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Duration is de-duplicated so repeated transport events with the same duration do not rebuild
     * the interpolator; chapter timecodes are widened to Long, and an interpolator exists only
     * when both duration and chapters are non-null.
     */
    private val progressInterpolatorStateFlow = recentTransportEventStateFlow.map { it?.duration }.distinctUntilChanged().combine(newsBitesRepository.connectedServiceModelStateFlow.flatMapLatest { it?.chaptersFlow?.map { it?.map { (timecode, point) -> Chapter(timecode.toLong(), point)} } ?: flowOf(null) }) { duration, chapters ->
        if(duration != null && chapters != null) NewsbitesChapters(duration, chapters) else null
    }.map {
        if (it != null) {
            EquallyDistributingProgressInterpolator(it)
        } else {
            null
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    // emits the interpolated playback position once per second while playing
    val positionLiveData =
        combine(
            progressInterpolatorStateFlow,
            recentTransportEventStateFlow
        ) { progressInterpolator, transportEvent ->
            progressInterpolator to transportEvent
        }
            .transformLatest { (progressInterpolator, transportEvent) ->
                if (progressInterpolator == null || transportEvent == null) {
                    // Without an interpolator or a transport event the position reads 0.
                    emit(0)
                } else {
                    // transformLatest cancels this loop whenever a new interpolator or event
                    // arrives, so the loop always works on the latest pair; liveTimecode is read
                    // afresh on each pass.
                    while (true) {
                        emit(progressInterpolator.interpolate(transportEvent.liveTimecode))
                        delay(1000)
                        // The check comes after the delay, so a paused event still emits its
                        // position once before the loop ends.
                        if (!transportEvent.isPlaying) {
                            break
                        }
                    }
                }
            }
            .flowOn(Dispatchers.Default)
            .asLiveData(this)

    val progressInterpolatorLiveData: LiveData<ProgressInterpolator?> =
        progressInterpolatorStateFlow.asLiveData(this)

    val datasourceTitleLiveData =
        newsBitesRepository.currentDataSourceSharedFlow.map { it?.title }
            .asLiveData(this)

    val focusedContentMediaLengthLiveData = newsBitesRepository.focusedNewsbitesArticleFlow
        .map { it?.mediaLength }
        .asLiveData(this)

    fun jumpToChapter(chapter: Chapter) {
        // If no service model is connected the safe call skips the seek, so the call does nothing.
        newsBitesRepository.connectedServiceModelStateFlow.value?.seekPosition(chapter.timecode)
    }
}
