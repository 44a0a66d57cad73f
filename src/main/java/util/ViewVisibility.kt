package util

import android.view.View

/**
 * Removes the view from the layout (GONE) when gone is true, else shows it. Its callers pass the
 * hidden state: setVisible(play, isPlaying) takes the play button away while playing.
 */
fun View?.setVisible(gone: Boolean) {
    this?.visibility = if (gone) View.GONE else View.VISIBLE
}

/**
 * Same as [View.setVisible], with the view as first argument.
 */
@JvmName("setVisibleOf")
fun setVisible(view: View?, gone: Boolean) = view.setVisible(gone)

/**
 * Removes the view from the layout (GONE).
 */
fun View?.hide() = setVisible(true)

/**
 * True while the view is not shown; setting it true removes the view from the layout (GONE).
 */
var View.isHidden: Boolean
    get() = visibility != View.VISIBLE
    set(value) = setVisible(value)
