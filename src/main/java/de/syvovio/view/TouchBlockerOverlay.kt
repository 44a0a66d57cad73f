package de.syvovio.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A view blocking all touches to underlying views.
 * By setting visibility to gone, the touches are unblocked and passed through to the views beneath it in
 * Z-order.
 */
class TouchBlockerOverlay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Returning true for ACTION_DOWN makes this view the target of the whole gesture, even though
     * it is not clickable.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        /*
         * Consumes all touch events. By consuming all touches, they are not passed onto the underlying views.
         */
        return true
    }
}
