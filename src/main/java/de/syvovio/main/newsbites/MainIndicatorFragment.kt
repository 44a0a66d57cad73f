/*
 * Shows a small indicator driven by the view model that it shares with its host activity, and a
 * tap on it clears the floating state. onViewCreated binds the view and passes the binding to the
 * open hook onViewBindingCreated. A subclass that overrides the hook without calling super loses
 * the observers and the click handler.
 */
package de.syvovio.main.newsbites

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.ui.binding.IndicatorViewBinding
import util.setVisible
import de.eldelio.lit.ntv.android.R
import de.syvovio.audio.AudioTrackers

open class MainIndicatorFragment :
    Fragment(R.layout.fragment_newsbites_main_indicator) {

    /**
     * Scoped to the activity, so the host and sibling fragments share this instance. It is created
     * lazily, so it must not be read before the fragment is attached.
     */
    val activityViewModel: ActivityNewsBitesViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewBindingCreated(IndicatorViewBinding.bind(view), savedInstanceState)
    }

    open fun onViewBindingCreated(viewBinding: IndicatorViewBinding, savedInstanceState: Bundle?) {

        // Observers use the view lifecycle, so they are removed when the view is destroyed and do
        // not pile up when it is recreated. The done marker shows once everything is done.
        activityViewModel.allDoneLiveData.observe(viewLifecycleOwner) {
            viewBinding.indicatorDone.setVisible(!it)
        }
        activityViewModel.playbackModeLiveData.observe(viewLifecycleOwner) { playbackMode ->
            viewBinding.mainIndicator.isActivated = playbackMode
        }
        // The indicator and the ring both get the same selected state, so their state-based looks
        // switch together.
        activityViewModel.newContentAvailableLiveData.observe(viewLifecycleOwner) { newContentAvailable ->
            viewBinding.mainIndicator.isSelected = newContentAvailable
            viewBinding.ring.isSelected = newContentAvailable
        }
        // The open is tracked as coming from the MINI component before the floating state is
        // turned off.
        viewBinding.root.setOnClickListener {
            activityViewModel.trackOpened(AudioTrackers.UIComponent.MINI)
            activityViewModel.shouldFloatStateFlow.value = false
        }
    }
}
