/*
 * Page count and tab labels both come from TITLES. createFragment returns a new TopicsFragment for
 * position 0 and a PreferencesFragment for every other position.
 */
package de.syvovio.main.newsbites

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The two tabs of the topics and preferences screen: topics (0) and preferences (1).
 */
class TopicsAndPreferencesPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = TITLES.size

    override fun createFragment(position: Int): Fragment =
        if (position == 0) TopicsFragment() else PreferencesFragment()

    /**
     * Throws ArrayIndexOutOfBoundsException for a position outside 0 and 1.
     */
    fun getTitle(position: Int): String = TITLES[position]

    companion object {
        private val TITLES = arrayOf("Themen", "Einstellungen")
    }
}
