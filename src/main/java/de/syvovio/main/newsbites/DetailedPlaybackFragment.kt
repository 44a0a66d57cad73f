/*
 * Shows the rich player: the current related article's headline and transcript, a collapse button
 * and a menu button. While its view exists, the fragment holds the activity-wide
 * isShowingRichPlayerStateFlow at true. The collapse button asks the activity to hide the player
 * through shouldShowRichPlayer. A fragment-scoped view model keeps the pending-animation flag, so
 * the slide-in does not repeat when the view is rebuilt while that view model lives.
 */
package de.syvovio.main.newsbites

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.ui.binding.BannerListBinding
import de.eldelio.lit.ntv.android.R
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class DetailedPlaybackFragment : Fragment(R.layout.fragment_newsbites_detailed_playback) {
    private val activityViewModel: ActivityNewsBitesViewModel by activityViewModels()
    private val viewModel: DetailedPlaybackViewModel by viewModels()

    /**
     * Uses the fragment's context by default; the menu button passes its own view's context
     * instead.
     */
    private fun startPreferencesActivity(context: Context = requireContext()) {
        startActivity(
            TopicsAndPreferencesActivity.prepareIntent(
                context,
                1
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the flag set in onViewCreated, so the activity no longer sees a rich player once
        // this view is gone.
        activityViewModel.isShowingRichPlayerStateFlow.value = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityViewModel.isShowingRichPlayerStateFlow.value = true
        val binding = BannerListBinding.bind(view)
        binding.btnCollapse.setOnClickListener{
            activityViewModel.shouldShowRichPlayer.value = false
        }
        binding.btnMenu.setOnClickListener{
            startPreferencesActivity(it.context)
        }
        val recycler = binding.recycler
        val adapter = TranscriptListAdapter()

        // Observing with viewLifecycleOwner stops these updates when the view is destroyed, so the
        // binding is not touched afterwards.
        activityViewModel.currentRelatedArticleLiveData.observe(viewLifecycleOwner) { currentRelatedArticle ->
            binding.contentTitle.text = currentRelatedArticle?.headline
            // When there is no article or no spoken content, this submits an empty list, which
            // clears the transcript.
            adapter.submitList(listOfNotNull(currentRelatedArticle?.spokenContent))
        }

        recycler.adapter = adapter

        // Slides the collapse button in once, as soon as it first gets a size.
        binding.btnCollapse.addOnLayoutChangeListener { v, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (viewModel.collapseButtonAnimationPending) {
                // The first layout pass takes the button from zero height to its real height.
                // Later passes have a nonzero old height and are skipped.
                val oldHeight = oldBottom - oldTop
                if (oldHeight == 0) { // size changed from unknown
                    val height = bottom - top
                    if (height > 0) { // size is available
                        viewModel.collapseButtonAnimationPending = false
                        // This shifts the button up by its bottom offset. For example, a bottom of
                        // 120 px gives a translationY of -120, which places the button just above
                        // the parent's top before it slides down to 0.
                        v.translationY = -bottom.toFloat()
                        v.animate().apply {
                            translationY(0f)
                            // The slide takes 500 ms and starts after a delay of 250 ms.
                            duration = 0.5.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
                            interpolator = DecelerateInterpolator()
                            startDelay = 0.25.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
                        }
                    }
                }
            }
        }
    }
}
