/*
 * Ties a ScrollToTopButton to the fragment's view lifecycle, making it active on resume and
 * inactive on pause.
 */
package de.eldelio.ntv.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Shows a scroll-to-top button only while the fragment's view is resumed.
 */
class ScrollToTopController(private val fragment: Fragment) {

    fun attach(button: ScrollToTopButton) {
        // Call only while the fragment has a view, since viewLifecycleOwner throws otherwise; the
        // observer ends together with that view's lifecycle.
        fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) = button.setActive(true)

            override fun onPause(owner: LifecycleOwner) = button.setActive(false)
        })
    }

    fun bindButton(button: ScrollToTopButton) = attach(button)
}
