/*
 * Drives a floating indicator's visibility and gives it a long-press disable action. Under a
 * FeedFragment that isn't main content, the root is made visible once and nothing is observed.
 * Otherwise, four activity-scoped sources are chained with switchMap into one boolean.
 */
package de.syvovio.main.newsbites

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.ui.binding.IndicatorViewBinding
import util.setVisible
import com.google.android.material.snackbar.Snackbar
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.main.FeedFragment
import de.syvovio.main.viewmodels.BottomBarActivityViewModel
import de.syvovio.main.viewmodels.MainViewModel
import kotlinx.coroutines.flow.map

class FloatingIndicatorFragment : MainIndicatorFragment() {

    /**
     * Both view models are activity-scoped, so their state is shared with the activity's other
     * fragments.
     */
    private val mainActivityViewModel: MainViewModel by activityViewModels()
    private val bottomBarActivityViewModel: BottomBarActivityViewModel by activityViewModels()

    /**
     * The root shows only while doFloat is true and the mini player, playback mode and other-tab
     * flags are all false.
     */
    override fun onViewBindingCreated(viewBinding: IndicatorViewBinding, savedInstanceState: Bundle?) {
        super.onViewBindingCreated(viewBinding, savedInstanceState)

        (parentFragment as? FeedFragment)?.takeIf { !it.isMainContent() }?.let {
            // Inside a FeedFragment that is not main content, the indicator stays hidden and no
            // view model state is observed.
            viewBinding.root.setVisible(true)
        } ?: mainActivityViewModel.isStartPage.map {
            // A null or true start-page value maps to false, so only an explicit false sets
            // hideForStartPage. Each nested switchMap resubscribes its inner chain when its outer
            // source changes, and nothing reaches the observer until all four sources have
            // emitted.
            it == false
        }.asLiveData().switchMap { hideForStartPage ->
            activityViewModel.playbackModeLiveData.switchMap { hidePlayer ->
                activityViewModel.doFloatLiveData.switchMap { doFloat ->
                    bottomBarActivityViewModel.showMiniPlayerLiveData.map { showMiniPlayer ->
                        (doFloat && !showMiniPlayer && !hidePlayer && !hideForStartPage)
                    }
                }
            }
        }.observe(viewLifecycleOwner) { show ->
            viewBinding.root.setVisible(!show)
        }

        viewBinding.root.setOnLongClickListener {
            // The Snackbar attaches to the activity's content view, not this fragment's root.
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                R.string.newsbites_text_snackbar_disable,
                Snackbar.LENGTH_SHORT
            ).setAction(R.string.newsbites_action_snackbar_disable) {
                activityViewModel.disable()
            }.show()
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }

}
