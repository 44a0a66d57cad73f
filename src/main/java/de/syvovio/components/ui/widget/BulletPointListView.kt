/*
 * Shows a list of text entries as a vertical stack of TextViews, one per entry, each with a
 * bullet. When `drawable` is set, the bullet is a compound drawable (a custom resource, or a black
 * oval below Q) wrapped in BulletDrawable. Otherwise the bullet comes from a BulletSpan. `init`
 * reads the styled attributes, and the property setters push changes onto existing children.
 * `publish` reuses TextView children, trims extras and adds new ones through `createEntry`, while
 * `updateBullet` rebuilds the drawable and republishes when the bullet kind changes.
 */
package de.syvovio.components.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.VectorDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BulletSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat

import compat.SdkVersion

import app.resources.Attr
import app.resources.Styleable

class BulletPointListView @JvmOverloads constructor(context: Context,
    val attributes: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayoutCompat(context, attributes, defStyle) {
  private var textViewStyle = 0
  private var textAppearance = 0
  private var listSpacing = 0
    set(value) {
      field = value
      for (i in 0 until childCount) {
        val lp = (getChildAt(i) as? TextView)?.layoutParams
        (lp as? LinearLayoutCompat.LayoutParams)?.bottomMargin = field
      }
      // Editing the margins in place does not trigger a layout pass, so one is requested, but only
      // when there are entries and the view is attached.
      if (!list.isNullOrEmpty() && isAttachedToWindow) {
        requestLayout()
      }
    }
  /**
   * When non-null, entries get plain text and this compound drawable; when null, `publish` draws
   * bullets with a BulletSpan instead.
   */
  private var drawable: Drawable? = null

  /** The Resource Id for the drawable to be used as custom bullet */
  var bulletDrawable = 0
    set(bulletDrawable) {
      field = bulletDrawable
      updateBullet()
    }

  /** The size of the bullet displayed next to every item */
  var bulletSize: Int = 0
    set(bulletSize) {
      // Setting the same size again skips rebuilding the drawable and republishing.
      if (field != bulletSize) {
        field = bulletSize
        updateBullet()
      }
    }

  /**
   * Defaults to 5dp in pixels; for example, a density of 2.0 gives 10 px.
   */
  var bulletGap: Int = (context.resources.displayMetrics.density * 5).toInt()
    set(value) {
      field = value
      for (i in 0 until childCount) {
        val v: View = getChildAt(i)
        if (v is TextView) v.compoundDrawablePadding = (bulletGap)
      }
      // A span bullet takes the gap when it is built, so texts must be re-set. Drawable bullets
      // use the padding updated above.
      if (drawable == null) publish(list)
    }

  /** The list Entries */
  var list: List<CharSequence>? = null
    set(list) {
      field = list
      publish(list)
    }

  init {
    orientation = VERTICAL
    // Without attributes nothing is configured and the view starts empty until `list` is assigned.
    attributes?.let { attrs ->
      val a: TypedArray = context
          .obtainStyledAttributes(attrs, Styleable.BulletPointListView, Attr.bulletPointListViewStyle,
              defStyle)
      textViewStyle = a.getResourceId(Styleable.BulletPointListView_android_textViewStyle, 0)
      textAppearance = a.getResourceId(Styleable.BulletPointListView_android_textAppearance, 0)
      bulletSize = a.getDimensionPixelSize(Styleable.BulletPointListView_bulletSize, 0)
      bulletGap = a.getDimensionPixelSize(Styleable.BulletPointListView_bulletGap,
          (context.resources.displayMetrics.density * 5).toInt())
      listSpacing = a.getDimensionPixelSize(Styleable.BulletPointListView_listSpacing, 0)
      bulletDrawable = a.getResourceId(Styleable.BulletPointListView_bulletDrawable, 0)
      // This is null when no items attribute is given, which leaves the view without children.
      val entries: Array<CharSequence>? = a.getTextArray(Styleable.BulletPointListView_items)
      a.recycle()
      updateBullet()
      list = entries?.toList()
      publish(list)
    }
  }

  private fun createEntry(): TextView {
    val view: TextView = runCatching {
      // Children do not take the list's own attributes; the custom style is used as default style
      // resource, and any failure falls back to a plain TextView.
      TextView(context, null, if (textViewStyle == 0) android.R.attr.textViewStyle else 0,
          textViewStyle)
    }.getOrElse { TextView(context) }
    val lp: LinearLayout.LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT)
    lp.bottomMargin = listSpacing
    view.layoutParams = lp
    addView(view)
    if (textAppearance != 0) {
      // The single-argument `setTextAppearance` exists only from API 23; older versions need the
      // Context overload.
      if (SdkVersion.isAtLeast(android.os.Build.VERSION_CODES.M)) {
        view.setTextAppearance(textAppearance)
      } else {
        view.setTextAppearance(context, textAppearance)
      }
    }
    // Uses the intrinsic size, which for BulletDrawable is the bounds its wrapped drawable was
    // given.
    view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    view.compoundDrawablePadding = (bulletGap)
    return view
  }

  private fun publish(list: List<CharSequence>?) {
    // An empty list is treated like null, so every child is removed.
    val values: List<CharSequence>? = if (list == null || list.isEmpty()) null else list
    if (values != null) {
      // Extra children are dropped from the end first. With 5 children and 3 values, views 3 and 4
      // are removed.
      if (values.size < childCount) {
        removeViews(values.size, childCount - values.size)
      }
      var index = 0
      for (i in values) {
        // Existing TextViews are reused; any other child in their place is dropped
        while (index < childCount && !(getChildAt(index) is TextView)) {
          removeViewAt(index)
        }
        // Past the existing children a new entry is appended, so `index` stays aligned with the
        // child position.
        val view: TextView = if (index < childCount) getChildAt(index) as TextView else createEntry()
        if (drawable != null) {
          view.text = i
          (drawable as? BulletDrawable)?.let { it.textSize = view.textSize }
        } else {
          val spannableString = SpannableString(i)
          // The radius is half the size and the colour follows the text. For example, bulletSize
          // 12 gives radius 6. Below Q a positive size already produced an oval drawable, so this
          // branch is not reached there.
          if (bulletSize > 0 && SdkVersion.isAtLeast(Build.VERSION_CODES.Q)) {
            spannableString
                .setSpan(
                    BulletSpan(bulletGap, view.currentTextColor, bulletSize / 2), 0,
                    i.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          } else {
            spannableString.setSpan(BulletSpan(bulletGap), 0, i.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          view.text = spannableString
        }
        index++
      }
    } else {
      removeAllViews()
    }
  }

  /**
   * Precedence is a custom resource, then an oval below Q when a size is set, else no drawable so
   * span bullets are used.
   */
  private fun updateBullet() {
    val hadDrawable: Boolean = drawable != null
    if (bulletDrawable != 0) {
      val orig: Drawable = ResourcesCompat.getDrawable(context.resources, bulletDrawable, null)!!
      // Without a size, the bullet keeps the drawable's own intrinsic height.
      drawable = if (bulletSize > 0) BulletDrawable(orig, bulletSize) else BulletDrawable(
          orig, orig.intrinsicHeight)
    } else if (bulletSize > 0 && SdkVersion.isBelow(Build.VERSION_CODES.Q)) {
      val orig = ShapeDrawable(OvalShape())
      orig.setIntrinsicWidth(bulletSize)
      orig.setIntrinsicHeight(bulletSize)
      orig.paint.setColor(Color.BLACK)
      drawable = BulletDrawable(orig, bulletSize)
    } else {
      drawable = null
    }
    // Only the first TextView's text size is passed to the drawable, since all entries share one
    // drawable instance.
    var bulletTextSize = -1f
    var i = 0
    val c = childCount
    while (i < c) {
      val v = getChildAt(i)
      (v as? TextView)?.let { textView ->
        if (bulletTextSize < 0.0f) {
          bulletTextSize = textView.textSize
          (drawable as? BulletDrawable)?.let { it.textSize = bulletTextSize }
        }
        textView
            .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
      }
      i++
    }
    // Switching between span bullets and drawable bullets needs the texts to be set again
    if (list != null && list!!.isNotEmpty() && (drawable == null || !hadDrawable && drawable != null)) {
      publish(list)
    }
  }

  /**
   * Wraps a bullet so it is `size` pixels high and drawn level with the first text line. Shapes
   * become size × size. Vectors keep their aspect ratio. Other drawables go through a
   * ScaleDrawable at full level with the same scaled bounds.
   */
  private class BulletDrawable(drawable: Drawable, size: Int) : Drawable() {
    var textSize: Float = -1.0f
    val innerDrawable: Drawable

    init {
      if (drawable is ShapeDrawable) {
        innerDrawable = drawable
        drawable.setBounds(0, 0, size, size)
      } else if (drawable is VectorDrawable) {
        innerDrawable = drawable
        drawable.setBounds(0, 0, (getScaleFactor(drawable, size) * drawable.intrinsicWidth).toInt(),
            size)
      } else {
        val scaleFactor = getScaleFactor(drawable, size)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val scaled: Drawable = ScaleDrawable(drawable, Gravity.TOP, scaleFactor, scaleFactor)
        scaled.setBounds(0, 0, (scaleFactor * drawable.intrinsicWidth).toInt(), size)
        scaled.setLevel(10000)
        innerDrawable = scaled
        setLevel(10000)
        drawable.setLevel(10000)
      }
    }

    @SuppressLint("CanvasSize")
    override fun draw(canvas: Canvas) {
      canvas.save()
      // Move the bullet from the vertical centre of the view up to the first line of text
      canvas.translate(0.0f, -(canvas.height / 2.0f) + textSize / 2.0f)
      innerDrawable.draw(canvas)
      canvas.restore()
    }

    override fun getOpacity(): Int = innerDrawable.getOpacity()

    /**
     * Reports the bounds chosen in `init`, so the TextView sizes the compound drawable to them.
     */
    override fun getIntrinsicWidth(): Int = innerDrawable.bounds.width()

    override fun getIntrinsicHeight(): Int = innerDrawable.bounds.height()

    override fun setAlpha(alpha: Int) {
      innerDrawable.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
      innerDrawable.setColorFilter(colorFilter)
    }

    companion object {
      fun getScaleFactor(drawable: Drawable, targetHeight: Int): Float {
        // Example: a target of 12 with an intrinsic height of 24 gives 0.5, so a 24-wide drawable
        // ends up 12 wide.
        return targetHeight.toFloat() / drawable.intrinsicHeight
      }
    }
  }

}
