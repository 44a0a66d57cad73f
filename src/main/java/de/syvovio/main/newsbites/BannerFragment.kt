/*
 * Drives a compact audio banner from three activity-scoped view models. It binds the fragment's
 * layout, observes LiveData and flows from the news-bites model, and sends button clicks back to
 * that model as play, pause, skip, stop and chapter-jump calls. Several sources are merged with
 * nested switchMap calls, so that one observed value reflects the latest state of each source.
 * Every observer is bound to viewLifecycleOwner, so observation ends with the view rather than the
 * fragment.
 */
package de.syvovio.main.newsbites

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.ui.binding.ExpandablePlayerBinding
import util.setVisible
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppComponents
import de.eldelio.ntv.help.mentor.Feature
import de.syvovio.audio.AudioTrackers
import de.syvovio.main.viewmodels.BottomBarActivityViewModel
import de.syvovio.main.viewmodels.MainViewModel
import kotlinx.coroutines.flow.map

class BannerFragment : Fragment(R.layout.fragment_newsbites_banner) {

    /**
     * Obtained through activityViewModels, so every fragment of the same activity shares this
     * playback state instance.
     */
    private val activityViewModel: ActivityNewsBitesViewModel by activityViewModels()
    private val bottomBarActivityViewModel: BottomBarActivityViewModel by activityViewModels()
    private val playbackServiceBridge = PlaybackServiceBridge(this)
    private val mainActivityViewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the view that the layout constructor argument already inflated; nothing is
        // inflated here.
        val binding = ExpandablePlayerBinding.bind(view)

        // set expand button visibility
        activityViewModel.showExpandButtonLiveData.observe(viewLifecycleOwner) {
            setVisible(binding.rowExpand, !it)
        }

        // set actions
        binding.btnExpand.setOnClickListener {
            startActivity(Intent(requireContext(), NewsBitesActivity::class.java))
        }
        // Order of steps: the close is tracked with the MINI component, playback is stopped, and
        // only then is shouldFloatStateFlow set to true.
        binding.btnClose.setOnClickListener {
            activityViewModel.trackClosed(AudioTrackers.UIComponent.MINI)
            activityViewModel.stop()
            activityViewModel.shouldFloatStateFlow.value = true
        }

        activityViewModel.datasourceTitleLiveData.observe(viewLifecycleOwner) { binding.datasourceTitle.text = it }

        // bind content state
        activityViewModel
            .focusedContentMediaLengthLiveData
            .switchMap { mediaLength ->
                activityViewModel.playbackModeLiveData.map { isAutoPlay -> isAutoPlay to mediaLength }
            }
            .observe(viewLifecycleOwner) {
                val (isAutoPlay, mediaLength) = it
                val labelStatus =
                    getString(if (isAutoPlay) R.string.newsbites_content_state_playing else R.string.newsbites_content_state_idle)
                // A null media length becomes an empty label, so the template always receives two
                // arguments.
                val labelMedialength = mediaLength?.let {
                    getString(
                        R.string.newsbites_content_state_media_length,
                        it
                    )
                } ?: ""
                binding.contentState.text = getString(
                    R.string.newsbites_template_content_state,
                    labelStatus,
                    labelMedialength
                )
            }

        // set visibility
        mainActivityViewModel.isStartPage.map { it == false }.asLiveData()
            .switchMap { isOnOtherTab ->
                activityViewModel.playbackModeLiveData.switchMap { isAutoPlay ->
                    activityViewModel.bannerVisibleLiveData.switchMap { isVisible ->
                        bottomBarActivityViewModel.showMiniPlayerLiveData.map { isPlayerShown ->
                            isVisible && !isPlayerShown && (isAutoPlay || !isOnOtherTab)
                        }
                    }
                }
            }
            .observe(viewLifecycleOwner) {
                // The value passed here is the negation of the combined result.
                setVisible(binding.rootView, !it)
            }

        // manage click on play button
        activityViewModel.latestNewsBitesArticleLiveData.observe(viewLifecycleOwner) { news ->
            binding.play.setOnClickListener {
                if (news != null) {
                    activityViewModel.play(AudioTrackers.UIComponent.MINI)
                }
            }
        }

        // manage click on pause button
        binding.pause.setOnClickListener {
            activityViewModel.pause(AudioTrackers.UIComponent.MINI)
        }

        // manage click on skip button
        binding.skip.setOnClickListener {
            activityViewModel.skip()
        }

        // manage visibility of play and pause buttons
        activityViewModel.isPlayingLiveData.observe(viewLifecycleOwner) {
            setVisible(binding.play, it)
            if (it) {
                // Called on every emission of true, not only the first.
                AppComponents.from(activityViewModel).mentor.markFeatureUsed(Feature.NEWS_BITES)
            }
        }

        // manage visibility for progress / skip
        activityViewModel.playbackModeLiveData.observe(viewLifecycleOwner) { isAutoplay ->
            setVisible(binding.progressContainer, !isAutoplay)
            setVisible(binding.skip, !isAutoplay)
        }

        // manage enabled state of skip button
        activityViewModel.canSkipToNextLiveData.observe(viewLifecycleOwner) {
            binding.skip.isEnabled = it
        }

        // bind progress
        activityViewModel.progressInterpolatorLiveData.observe(viewLifecycleOwner) {
            // Without an interpolator, only the indicator's visibility is changed. Otherwise max
            // is set before the overlay is prepared, and the overlay's callback forwards the
            // chosen chapter to jumpToChapter.
            if (it == null) {
                setVisible(binding.progressIndicator, true)
            } else {
                binding.progressIndicator.max = it.maxProgress
                setVisible(binding.progressIndicator, false)
                it.prepareView(binding.progressOverlay) {
                    activityViewModel.jumpToChapter(it)
                }
            }
        }
        activityViewModel.positionLiveData.observe(viewLifecycleOwner) {
            // Position values are read against the max that the interpolator set.
            binding.progressIndicator.progress = it
        }

        // manage visibility of pause button
        activityViewModel.isPlayingLiveData.switchMap { isPlaying ->
            activityViewModel.playbackModeLiveData.map { isAutoPlay ->
                isAutoPlay && isPlaying
            }
        }.observe(viewLifecycleOwner) {
            setVisible(binding.pause, !it)
        }
    }

}
