package de.eldelio.ntv.main

import android.view.View

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The button that brings a list back to its top. It shows while the list is scrolled away from its
 * top and its screen is active.
 */
class ScrollToTopButton(private val button: FloatingActionButton, private val scrollController: ScrollController) {

    private var awayFromTop = false
    private var active = true

    init {
        button.visibility = View.GONE
        button.setOnClickListener { scrollController.scrollToTop() }
    }

    fun setAwayFromTop(awayFromTop: Boolean) {
        this.awayFromTop = awayFromTop
        update()
    }

    fun setActive(active: Boolean) {
        this.active = active
        update()
    }

    private fun update() {
        button.visibility = if (awayFromTop && active) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Joins the button to the list's scrolling and hands it to onBound. Without a button or a
         * controller (no linear list) nothing happens.
         */
        @JvmStatic
        fun bind(button: FloatingActionButton?, scrollController: ScrollController?, onBound: (ScrollToTopButton) -> Any?) {
            if (button != null && scrollController != null) {
                val scrollToTopButton = ScrollToTopButton(button, scrollController)
                scrollController.attachListener(scrollToTopButton)
                onBound(scrollToTopButton)
            }
        }

        @JvmStatic
        fun attach(button: FloatingActionButton?, scrollController: ScrollController?, onBound: (ScrollToTopButton) -> Any?) =
            bind(button, scrollController, onBound)
    }
}
