/*
 * Lays out a horizontal row of vertical bars, inflating one ChartSingleBarBinding per Bar. Each
 * bar's height is scaled against the largest value added so far. addBar and setBars build the
 * child views and keep the running maximum. onMeasure measures once and works out the space left
 * after labels, value texts and top margins. It then sets every bar's height and measures again so
 * the new heights take effect.
 */
package de.syvovio.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.widget.TextViewCompat

import app.ui.binding.ChartSingleBarBinding

import de.syvovio.util.setTextOrGone

import resources.Styleables

class BarChartView : LinearLayout {
    val inflater: LayoutInflater
    /**
     * Running maximum that starts at 0, used in onMeasure as the divisor for every bar height.
     */
    private var maxValue = 0f
    private var minValue = 0f

    /**
     * A value of -1 means no text appearance was set, so the label keeps its layout default; the
     * two fields below follow the same rule.
     */
    private var textAppearanceLabel = -1

    private var textAppearance2ndValue = -1

    private var textAppearanceValue = -1
    /**
     * Gap in pixels placed after each bar except the last; it is 5 when the attribute is missing.
     */
    private var columnSpacing = 5.0f
    private val bars = ArrayList<BarWrapper>()

    constructor(context: Context) : this(context, null, 0) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflater = LayoutInflater.from(context)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            Styleables.BarChartView,
            defStyleAttr, 0
        )
        try {
            columnSpacing = typedArray.getDimension(
                3,
                5.0f
            )
            textAppearanceValue = typedArray.getResourceId(2, -1)
            textAppearance2ndValue = typedArray.getResourceId(
                0,
                -1
            )
            textAppearanceLabel = typedArray.getResourceId(1, -1)
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle()
        }
        orientation = HORIZONTAL
    }

    fun addBar(barData: Bar) {
        val barCount = bars.size
        // The gap is set on the previous bar, not on the new one, so the last bar never has
        // trailing space; three bars get two gaps.
        if (barCount > 0) {
            val previousBarView = bars.last().barView.root
            val layoutParams = previousBarView.layoutParams
            // Params of another type are copied into LinearLayout.LayoutParams so that marginEnd
            // can be set.
            val linearLayoutParams: LinearLayout.LayoutParams = when (layoutParams) {
                is LinearLayout.LayoutParams -> {
                    layoutParams
                }
                else -> LinearLayout.LayoutParams(layoutParams)
            }
            linearLayoutParams.marginEnd = columnSpacing.toInt()
            previousBarView.layoutParams = linearLayoutParams
        }
        // With values 3, 8 and 5 added in turn, maxValue ends at 8; because it starts at 0, it
        // never drops below 0.
        maxValue = barData.value.coerceAtLeast(maxValue)
        minValue = barData.value.coerceAtMost(minValue)
        // Passing true attaches the bar to this layout at once, so its root already has layout
        // params from this LinearLayout.
        val chartSingleBarBinding = ChartSingleBarBinding.inflate(inflater, this, true)
        val barWrapper = BarWrapper(barData, chartSingleBarBinding)
        val barViewI = barWrapper.barView.root
        val layoutParams = barViewI.layoutParams

        (layoutParams as? LinearLayout.LayoutParams)?.run {
            // Zero width with weight 1 on every bar splits the row width evenly among the bars.
            weight = 1.0f
            width = 0
        }

        with(barWrapper.barView) {
            bar.setBackgroundColor(barData.color)
            barLabel.setTextOrGone(barData.label)
            // Each text appearance is applied only when the matching attribute was set.
            textAppearanceLabel.takeUnless { it == -1 }?.let { TextViewCompat.setTextAppearance(barLabel,it) }
            barValue.setTextOrGone(barData.valueText)
            textAppearanceValue.takeUnless { it == -1 }?.let { TextViewCompat.setTextAppearance(barValue,it) }
            barSecondaryValue.setTextOrGone(barData.secondaryInfo)
            textAppearance2ndValue.takeUnless { it == -1 }?.let { TextViewCompat.setTextAppearance(barSecondaryValue,it) }
        }
        bars.add(barWrapper)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var bottomHeight = 0
        var height = measuredHeight
        var topMargin = 0
        // First pass finds the tallest combined value and secondary text, the largest bar top
        // margin, and the smallest height left after any bar's label and its top margin.
        for (barWrapper in bars) {
            // Texts that are GONE count as zero height.
            val value = barWrapper.barView.barValue.takeIf { it.visibility != GONE }
            val secondaryValue = barWrapper.barView.barSecondaryValue.takeIf { it.visibility != GONE }
            bottomHeight =
                ((value?.measuredHeight ?: 0) + (secondaryValue?.measuredHeight ?: 0)).coerceAtLeast(bottomHeight)

            val marginLayoutParams = barWrapper.barView.bar.layoutParams as? MarginLayoutParams
            topMargin = (marginLayoutParams?.topMargin ?: 0).coerceAtLeast(topMargin)

            val maxHeightForBar =
                measuredHeight - barWrapper.barView.barLabel.measuredHeight -
                        ((barWrapper.barView.barLabel.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
            height = maxHeightForBar.coerceAtMost(height)
        }

        // For example, with measuredHeight 200 and a label taking 30, height is 170; with value
        // texts of 40 and a top margin of 10, drawSpace is 120, so a bar with value 4 against a
        // maximum of 8 gets 60 px.
        val drawSpace = height - bottomHeight - topMargin

        for (barWrapper in bars) {
            // Every chart area gets the same height, so all bars are sized against the same
            // reference.
            barWrapper.barView.chartData.layoutParams.height = height
            barWrapper.barView.bar.layoutParams.height =
                (drawSpace * (barWrapper.barData.value / maxValue)).toInt()
        }
        // call layout again AFTER size has been updated in layout params
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setBars(bars: ArrayList<Bar>) {
        // Removing the views and clearing the list first means the first new bar gets no spacing
        // applied to a stale previous bar.
        removeAllViews()
        this.bars.clear()
        for (barData in bars) addBar(barData)
    }

    /**
     * color becomes the bar's background, and each null text is passed to setTextOrGone.
     */
    class Bar constructor(val value: Float, val color: Int, val label: String?, val valueText: String? = null, val secondaryInfo: String? = null)

    /**
     * Pairs each Bar with its inflated views so that onMeasure can read the bar's value and resize
     * its views.
     */
    private inner class BarWrapper(
        val barData: Bar,
        val barView: ChartSingleBarBinding)
}
