/*
 * Highlights the list row whose adapter position equals the value returned by playingPosition, in
 * three passes. getItemOffsets tints the row's own background and onDraw paints a rectangle behind
 * each child, highlight-coloured for the playing row and transparent for the others. onDrawOver
 * then covers the playing row's thumbnail with a dim overlay, a centred label and, when a progress
 * supplier is given, a bar along the thumbnail's bottom edge. All paints, sizes and the label are
 * read from resources once in init. A single scratch Rect is reused by every drawing pass, so each
 * pass must refill it before use.
 */
package de.syvovio.main.video

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import de.eldelio.lit.ntv.android.R

/**
 * playingPosition is called once per draw pass and once per offset query, so the highlight follows
 * its current value without any notification. A null progress turns the progress bar off.
 */
class NowPlayingDecoration(context: Context, private val playingPosition: () -> Int, private val progress: (() -> Double)?) :
    RecyclerView.ItemDecoration() {
    /**
     * Reused scratch rectangle, rewritten before every drawRect so no Rect is allocated per frame.
     */
    private val bounds: Rect = Rect()

    private val backgroundHighlightedColor: Int
    private val backgroundHighlightedTintList: ColorStateList
    private val bgPaint = Paint()

    private val noBgPaint = Paint()

    private val nowPlayOverlayPaint = Paint()

    private val nowPlayProgressPaint = Paint()
    private val nowPlayProgressHeight: Int

    private val nowPlayTextPaint: TextPaint
    private val nowPlayText: String

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Tinting happens when the row's offsets are computed, on top of whatever the decoration
        // paints behind it.
        tintPlayingRow(view, parent)
    }

    private fun tintPlayingRow(view: View, parent: RecyclerView) {
        val adapterPosition = parent.getChildAdapterPosition(view)

        val color = if (adapterPosition == playingPosition.invoke()) {
            backgroundHighlightedTintList
        } else {
            // A null tint clears any highlight a recycled view still carries from an earlier
            // position.
            null
        }

        view.backgroundTintList = color
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val childCount = parent.childCount
        val nowPlaying: Int = playingPosition.invoke()

        // The colour is reset before the loop, so the behind-row fill always uses the highlighted
        // background colour.
        bgPaint.color = backgroundHighlightedColor

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            // The bounds include margins and other decorations' offsets, so the fill covers the
            // row's whole slot.
            parent.getDecoratedBoundsWithMargins(child, bounds)

            val paint = if (nowPlaying == position) {
                bgPaint
            } else {
                noBgPaint
            }

            // Non-playing rows get the transparent paint, which leaves their area as it is.
            c.drawRect(bounds, paint)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val childCount = parent.childCount
        val nowPlaying: Int = playingPosition.invoke()

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            if (nowPlaying == position) {
                drawOverlay(c, child)
            }
        }
    }

    // Draws the overlay, the label and the progress bar over the thumbnail of the playing item.
    private fun drawOverlay(c: Canvas, child: View) {

        // Rows whose layout has no thumbnail view get no overlay.
        val thumbnail = child.findViewById<View>(R.id.thumbnail)

        if (thumbnail != null) {
            val translationX = (thumbnail.translationX.toInt())
            val translationY = (thumbnail.translationY.toInt())

            val offsetX = child.left + child.translationX.toInt()
            val offsetY = child.top + child.translationY.toInt()

            // getDrawingRect gives the thumbnail's rect in its own coordinates, so it is shifted
            // by the row's position and translation plus the thumbnail's position and translation.
            // With a row at (0, 300) and a thumbnail at (16, 8), and no translations, the rect
            // moves by (16, 308).
            thumbnail.getDrawingRect(bounds)
            bounds.offset(offsetX + thumbnail.left + translationX, offsetY + thumbnail.top + translationY)

            c.drawRect(bounds, nowPlayOverlayPaint)

            val text = nowPlayText

            val x = bounds.left + (bounds.width() / 2f)
            // The text is centred horizontally by the CENTER alignment, and adding descent places
            // the baseline just below the vertical centre.
            val y: Float =
                bounds.top + (bounds.height() / 2f) + nowPlayTextPaint.descent()

            c.drawText(
                text,
                x,
                y,
                nowPlayTextPaint
            )

            if (progress != null) {
                val progress: Double = progress.invoke()
                // The top is moved first so the bar is nowPlayProgressHeight tall. The right edge
                // is then set from the full thumbnail width: with a width of 320 and a progress of
                // 0.25, right becomes left plus 80.
                bounds.top = bounds.bottom - nowPlayProgressHeight
                bounds.right = bounds.left + (bounds.width() * progress).toInt()
                c.drawRect(bounds, nowPlayProgressPaint)
            }
        }
    }

    init {
        bgPaint.apply {
            color = ContextCompat.getColor(context, R.color.ntvGreyWhite1)
        }

        noBgPaint.apply {
            color = Color.TRANSPARENT
        }

        nowPlayOverlayPaint.apply {
            color =
                ContextCompat.getColor(
                    context,
                    R.color.ntvBlueBlack_Overlay_75
                )
        }

        nowPlayProgressPaint.apply {
            color = ContextCompat.getColor(context, R.color.ntvRed1)
        }

        // getDimension returns pixels, and toInt truncates them.
        nowPlayProgressHeight = context.resources.getDimension(R.dimen.now_playing_progress_height).toInt()

        nowPlayTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.ntv_font), Typeface.BOLD)
            color = ContextCompat.getColor(context, R.color.intention_explicitWhite)
            textAlign = Paint.Align.CENTER
            textSize = context.resources.getDimension(R.dimen.now_playing_overlay_textsize)
        }

        nowPlayText = context.getString(R.string.now_playing)

        backgroundHighlightedColor = ContextCompat.getColor(context, R.color.intention_backgroundHighlighted)
        // The same single colour is used for every view state when tinting the playing row.
        backgroundHighlightedTintList = ColorStateList.valueOf(backgroundHighlightedColor)
    }
}
