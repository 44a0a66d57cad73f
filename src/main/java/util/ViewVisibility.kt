package util

import android.view.View

/**
 * Shows the view, or removes it from the layout (GONE).
 */
fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Same as [View.setVisible], with the view as first argument.
 */
@JvmName("setVisibleOf")
fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

/**
 * Removes the view from the layout (GONE).
 */
fun View?.hide() = setVisible(false)

/**
 * True while the view is not shown; setting it true removes the view from the layout (GONE).
 */
var View.isHidden: Boolean
    get() = visibility != View.VISIBLE
    set(value) = setVisible(!value)
