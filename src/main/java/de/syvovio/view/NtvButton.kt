/*
 * A MaterialButton that wraps whatever outline provider is set on it in its own provider, to
 * change the outline used when the background outline meets a translucent background tint. On
 * Android R and later, such a button gets a ring-shaped outline following the stroke. Below R the
 * outline is left unset. Every other case delegates to the wrapped provider.
 */
package de.syvovio.view

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.AttrRes
import com.google.android.material.button.MaterialButton
import compat.SdkVersion

class NtvButton(
    context: Context,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int
) : MaterialButton(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private val viewOutlineProvider = ButtonOutlineProvider()

    /**
     * Stores the provider as the delegate instead of replacing the wrapper, so later calls change
     * what the wrapper falls back to while the wrapper stays installed.
     */
    override fun setOutlineProvider(provider: ViewOutlineProvider?) {
        viewOutlineProvider.delegate = provider
    }

    /**
     * Takes the provider configured during construction as the first delegate, then installs the
     * wrapper through super so the override above does not capture it.
     */
    init {
        viewOutlineProvider.delegate = outlineProvider
        super.setOutlineProvider(viewOutlineProvider)
    }

    private inner class ButtonOutlineProvider : ViewOutlineProvider() {
        var delegate: ViewOutlineProvider? = null
        override fun getOutline(view: View?, outline: Outline?) {
            // A local copy of the mutable delegate lets it be smart-cast to non-null and used
            // consistently below.
            val delegateCopy = delegate
            if (outline != null && delegateCopy != null) {
                // Outline.setPath accepts non-convex paths such as a ring only from Android R,
                // hence the version gate.
                if (delegateCopy == BACKGROUND && SdkVersion.isAtLeast(Build.VERSION_CODES.R)) {
                    backgroundTintList
                        ?.takeIf { !it.isOpaque }
                        ?.let { _ ->
                            val insetPixel = strokeWidth
                            // Example: a 100×48 button with insetTop and insetBottom of 6 gives an
                            // outer rect of 0..100 by 6..42. With strokeWidth 0, the inset is
                            // raised to 1, giving an inner rect of 1..99 by 7..41 with the corner
                            // radius reduced by 1. The top-left corner size is used for all four
                            // corners.
                            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                            rect.top += insetTop.toFloat()
                            rect.bottom -= insetBottom.toFloat()
                            val borderRadius = shapeAppearanceModel.topLeftCornerSize.getCornerSize(rect)
                            val path = Path().apply {
                                addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW)
                            }
                            val inset = 1.run {
                                insetPixel.toFloat().coerceAtLeast(this.toFloat())
                            }
                            rect.inset(inset, inset)
                            val innerPath = Path().apply {
                                addRoundRect(
                                    rect,
                                    borderRadius - inset,
                                    borderRadius - inset,
                                    Path.Direction.CW
                                )
                            }
                            // Subtracting the inner rounded rectangle leaves only a band of the
                            // stroke width, at least 1 px, as the outline.
                            path.op(innerPath, Path.Op.DIFFERENCE)
                            outline.setPath(path)
                            return
                        }
                } else {
                    // a translucent tint on the background outline leaves the outline unset
                    val translucentTint = backgroundTintList
                        ?.takeIf { this.delegate == BACKGROUND && !it.isOpaque }
                    if (translucentTint != null) return
                }
                delegateCopy.getOutline(view, outline)
            }
        }
    }
}
