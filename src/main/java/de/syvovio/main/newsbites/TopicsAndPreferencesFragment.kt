/*
 * Shows a pager with tabs whose titles come from the pager adapter, and shares its activity's view
 * model. The close button sends into the channel the activity listens on. The selected page is
 * kept in the view model's currentTab, so it can be shown again when the view is rebuilt.
 */
package de.syvovio.main.newsbites

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.PagerScreenBinding
import com.google.android.material.tabs.TabLayoutMediator
import de.eldelio.lit.ntv.android.R
import kotlinx.coroutines.runBlocking

class TopicsAndPreferencesFragment :
    Fragment(R.layout.fragment_newsbites_topics_and_preferences) {
    val activityViewModel: MiscActivityNewsBitesViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = PagerScreenBinding.bind(view)
        binding.closeButton.setOnClickListener {
            // Blocks the UI thread until the channel takes the signal.
            runBlocking {
                activityViewModel.closeSignalChannel.send(Unit)
            }
        }

        val adapter = TopicsAndPreferencesPagerAdapter(childFragmentManager, lifecycle)
        binding.pager.adapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.text = adapter.getTitle(position)
        }.attach()

        // Restores the saved tab without animation before the callback is registered, so this jump
        // is not itself written back.
        binding.pager.setCurrentItem(activityViewModel.currentTab, false)

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                activityViewModel.currentTab = position
            }
        })
    }
}
