/*
 * A view that consumes every touch event delivered to it, so those touches are not passed on to
 * views beneath it.
 */
package de.syvovio.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class TouchBlockerOverlay @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent?) = true

}
