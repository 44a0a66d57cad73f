/*
 * Shows a vertical list of text items, each in its own TextView child with a bullet before the
 * text. Items come from the list property or the XML list attribute, and publish reuses existing
 * TextView children, removes extras and appends missing ones through createEntry. The bullet is
 * either a compound drawable wrapped in BulletDrawable, built by updateBullet from bulletDrawable
 * or, below Q with a bulletSize, from an oval shape, or else a BulletSpan set on the text.
 * Changing list, bulletGap, bulletSize or bulletDrawable re-applies the settings to existing
 * children.
 */
package de.syvovio.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.VectorDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Dimension
import androidx.annotation.StyleRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat

import lc.R

import util.VersionCheck

class BulletPointListView @JvmOverloads constructor(context: Context, val attributes: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayoutCompat(context, attributes, defStyle) {
    /**
     * Bullet shown as each item's compound drawable; null means the bullet comes from a BulletSpan
     * on the text instead. Only updateBullet assigns it.
     */
    private var drawable: Drawable? = null
    /**
     * Style resource for item TextViews; 0 means the theme's textViewStyle attribute is used.
     */
    private var textViewStyle = 0

    @StyleRes
    private var textAppearance = 0
    /**
     * Setting this rebuilds the children at once; null or empty removes them all.
     */
    var list: List<CharSequence>? = null
        set(value) {
            field = value
            publish(value)
        }
    /**
     * Bottom margin of each item. The setter updates margins of existing TextView children in
     * place and requests layout only when there are items and the view is attached.
     */
    private var listSpacing: Int = 0
        set(value) {
            field = value
            for (i in 0 until childCount) {
                val v = getChildAt(i)
                if (v is TextView) {
                    val params = v.layoutParams as? LinearLayoutCompat.LayoutParams
                    params?.bottomMargin = listSpacing
                }
            }

            if (!list.isNullOrEmpty() && isAttachedToWindow) {
                requestLayout()
            }
        }
    /**
     * Defaults to 5 dp, e.g. 10 px at density 2. The setter updates compoundDrawablePadding, and
     * with no drawable it republishes because the gap is part of each BulletSpan.
     */
    @Dimension var bulletGap = (context.resources.displayMetrics.density * 5).toInt()
        set(value) {
            field = value
            for (i in 0 until childCount) {
                (getChildAt(i) as? TextView)?.compoundDrawablePadding = value
            }
            if (drawable == null) {
                publish(list)
            }
        }
    /**
     * Bullet height in px; 0 keeps the drawable's intrinsic height or the default BulletSpan
     * bullet. Only a real change rebuilds the bullet.
     */
    @Dimension var bulletSize: Int = 0
        set(value) {
            if (field != value) {
                field = value
                updateBullet()
            }
        }
    /**
     * Drawable resource id for the bullet, 0 for none. Every assignment rebuilds the bullet, even
     * with the same id.
     */
    var bulletDrawable: Int = 0
        set(value) {
            field = value
            updateBullet()
        }

    /**
     * Styled attributes are read only when an AttributeSet is given; a view built in code starts
     * with no items and no bullet drawable.
     */
    init {
        orientation = VERTICAL
        if (null != attributes) {
            // The setters assigned below run inside this block and may call updateBullet or
            // publish; list is still null then, so those calls do not create entries.
            var array = context.obtainStyledAttributes(attributes, R.styleable.BulletPointListView,
                R.attr.BulletPointListViewStyle, defStyle)
            textViewStyle = array.getResourceId(R.styleable.BulletPointListView_android_textViewStyle, 0)
            textAppearance = array.getResourceId(R.styleable.BulletPointListView_android_textAppearance, 0)
            bulletSize = array.getDimensionPixelSize(R.styleable.BulletPointListView_bulletSize, 0)
            var defaultSpacing = (context.resources.displayMetrics.density * 5).toInt()
            bulletGap = array.getDimensionPixelSize(R.styleable.BulletPointListView_bulletGap, defaultSpacing)
            listSpacing = array.getDimensionPixelSize(R.styleable.BulletPointListView_listSpacing, 0)
            bulletDrawable = array.getResourceId(R.styleable.BulletPointListView_bulletDrawable, 0)
            val items = array.getTextArray(R.styleable.BulletPointListView_list)
            array.recycle()
            updateBullet()
            list = items?.let { it.toList() }
            publish(list)
        }
    }

    /**
     * Creates one item TextView, appends it as the last child and applies the current style, text
     * appearance, spacing, bullet and gap.
     */
    private fun createEntry(): TextView {
        var view = if (VersionCheck.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            // A non-zero textViewStyle is passed as defStyleRes with defStyleAttr 0 so that style
            // wins; below Lollipop the four-argument constructor is missing, so the style goes in
            // through a ContextThemeWrapper.
            TextView(context, null, if (textViewStyle != 0) 0 else android.R.attr.textViewStyle, textViewStyle)
        } else {
            TextView(if (textViewStyle != 0) ContextThemeWrapper(context, textViewStyle) else context, null,
                if (textViewStyle != 0) 0 else android.R.attr.textViewStyle)
        }
        view.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = listSpacing
        }
        addView(view)
        if (textAppearance != 0) {
            if (VersionCheck.isAtLeast(Build.VERSION_CODES.M)) {
                view.setTextAppearance(textAppearance)
            } else {
                @Suppress("DEPRECATION")
                view.setTextAppearance(context, textAppearance)
            }
        }
        // The bullet may be null; its intrinsic size, for a BulletDrawable the scaled inner
        // bounds, sets the space it takes.
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        view.compoundDrawablePadding = bulletGap
        return view
    }

    /**
     * Matches children to the list by index. Example: 5 children and 3 items removes children 3
     * and 4, then rewrites the text of children 0 to 2; with 1 child and 3 items two entries are
     * appended.
     */
    private fun publish(list: List<CharSequence>?) {
        @Suppress("NAME_SHADOWING")
        val list = list?.takeIf { it.isNotEmpty() }
        if (list != null) {
            if (list.size < childCount) {
                removeViews(list.size, childCount - list.size)
            }
            list.forEachIndexed { i, item ->
                while (i < childCount && getChildAt(i) !is TextView) {
                    removeViewAt(i)
                }
                val v = if (i < childCount) {
                    getChildAt(i)
                } else {
                    createEntry()
                }
                // One drawable instance is shared by all items, so the text size of the last item
                // processed is the one its draw uses.
                if (drawable != null) {
                    v as TextView
                    v.text = item
                    (drawable as? BulletDrawable)?.textSize = v.textSize
                } else {
                    val text = SpannableString(item)
                    // BulletSpan radius and color can only be set from API Q; below Q a sized
                    // bullet comes from the oval drawable, so this fallback only sets the gap.
                    // Example: bulletSize 12 gives radius 6.
                    val span = if (bulletSize > 0 && VersionCheck.isAtLeast(Build.VERSION_CODES.Q)) {
                        BulletSpan(
                            bulletGap,
                            (v as TextView).currentTextColor,
                            bulletSize / 2
                        )
                    } else {
                        BulletSpan(bulletGap)
                    }
                    // The span covers the whole item text.
                    text.setSpan(span, 0, item.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    (v as TextView).text = text
                }
            }
        } else {
            removeAllViews()
        }
    }

    /**
     * Rebuilds drawable from bulletDrawable and bulletSize and puts it on every TextView child.
     * When there are items and either the old or the new bullet is null, it republishes, since
     * only publish adds or drops the BulletSpan text.
     */
    private fun updateBullet() {
        val old = drawable
        drawable = if (bulletDrawable != 0) {
            val dr = ResourcesCompat.getDrawable(context.resources, bulletDrawable, null)!!
            if (bulletSize > 0) {
                BulletDrawable(dr, bulletSize)
            } else {
                // Without a size the drawable keeps its intrinsic height, giving a scale factor of
                // 1.
                BulletDrawable(dr, dr.intrinsicHeight)
            }
        } else if (bulletSize > 0 && VersionCheck.isBelow(Build.VERSION_CODES.Q)) {
            val dr = ShapeDrawable(OvalShape())
            dr.intrinsicWidth = bulletSize
            dr.intrinsicHeight = bulletSize
            dr.paint.color = -0x1000000
            BulletDrawable(dr, bulletSize)
        } else {
            null
        }
        // The first TextView child's text size is handed to the BulletDrawable; -1 marks it as not
        // yet read.
        var textSize: Float = -1f
        for (i in 0 until childCount) {
            val v = getChildAt(i) as? TextView ?: continue
            if (textSize < 0) {
                textSize = v.textSize
                (drawable as? BulletDrawable)?.textSize = textSize
            }
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        }
        if (list?.isNotEmpty() == true && (null == drawable || null == old)) {
            publish(list)
        }
    }

    /**
     * Wraps a bullet drawable so its reported size is the scaled inner bounds and draw offsets it
     * vertically by the text size. Shapes get a size by size box, vector drawables bounds scaled
     * to height size, and others a ScaleDrawable wrapper.
     */
    private class BulletDrawable(
        drawable: Drawable,
        @Dimension size: Int
    ) : Drawable() {
        val innerDrawable: Drawable

        companion object {
            /**
             * Ratio of target to intrinsic height, e.g. a 24 px target over a 48 px drawable gives
             * 0.5.
             */
            fun getScaleFactor(drawable: Drawable, @Dimension targetHeight: Int): Float =
                targetHeight.toFloat() / drawable.intrinsicHeight
        }

        init {
            if (drawable is ShapeDrawable) {
                innerDrawable = drawable
                drawable.setBounds(0, 0, size, size)
            } else if (VersionCheck.isAtLeast(Build.VERSION_CODES.LOLLIPOP) && drawable is VectorDrawable) {
                innerDrawable = drawable
                // Width keeps the aspect ratio: a 20 by 40 vector with size 20 gets bounds 10 by
                // 20.
                drawable.setBounds(0, 0, (drawable.intrinsicWidth * getScaleFactor(
                    drawable,
                    size
                )).toInt(), size)
            } else {
                val scaleFactor = getScaleFactor(drawable, size)
                drawable.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                val scaledDrawable = ScaleDrawable(drawable, Gravity.TOP, scaleFactor, scaleFactor)
                scaledDrawable.setBounds(
                    0,
                    0,
                    (drawable.intrinsicWidth * scaleFactor).toInt(),
                    size
                )
                // 10000 is the maximum level, and a ScaleDrawable draws nothing at level 0.
                scaledDrawable.level = 10000
                innerDrawable = scaledDrawable
                level = 10000
                drawable.level = 10000
            }
        }

        /**
         * Item text size in px, set by BulletPointListView; -1 until then.
         */
        var textSize = -1f

        @SuppressLint("CanvasSize")
        override fun draw(canvas: Canvas) {
            canvas.save()
            canvas.translate(0F, -(canvas.height / 2F) + textSize / 2)
            innerDrawable.draw(canvas)
            canvas.restore()
        }

        override fun getOpacity() = innerDrawable.opacity
        /**
         * Size comes from the inner bounds set in init, so compound-drawable layout uses the
         * scaled size.
         */
        override fun getIntrinsicWidth() = innerDrawable.bounds.width()
        override fun getIntrinsicHeight() = innerDrawable.bounds.height()
        override fun setAlpha(alpha: Int) {
            innerDrawable.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            innerDrawable.colorFilter = colorFilter
        }
    }
}
