/*
 * Renders a chart list item: bindData shows the headline, a placeholder or the chart area
 * depending on the datasources, fills a selector with one label per datasource, and draws the bars
 * of the selected datasource through bindChart and buildBars. createView stores the inflated
 * ChartItemBinding in a ViewHolder on the root view's tag, which verifyView checks and bindData
 * reads back, so views must come from createView.
 */
package de.eldelio.ntv.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import de.syvovio.widget.AbstractAdapterItemView
import de.syvovio.model.charts.ChartData
import de.syvovio.model.charts.ChartDatasource
import de.syvovio.ui.widget.BarChartView
import de.syvovio.util.setGone
import de.syvovio.util.setTextOrGone

import java.util.ArrayList

import nb.ChartItemBinding

import de.eldelio.robotarms.util.StringUtils as CollectionUtils

class BarChartItemView(
    context: Context,
    itemClickListener: AbstractAdapterItemView.OnItemClickListener
) : AbstractAdapterItemView<Any>(context) {

    init {
        setOnItemClickListener(itemClickListener)
    }

    private fun buildBars(datasource: ChartDatasource): ArrayList<BarChartView.Bar> {
        // Capacity is the number of values, or 0 when the list is null; a null list yields an
        // empty bar list.
        val bars = ArrayList<BarChartView.Bar>(datasource.values?.size ?: 0)
        datasource.values?.forEach {
            bars += BarChartView.Bar(
                it.value,
                Color.parseColor(it.color ?: "#000000"),
                it.label,
                it.valueText,
                it.secondValueText
            )
        }
        return bars
    }

    private fun ChartItemBinding.bindChart(datasource: ChartDatasource?) {
        if (datasource != null) {
            singleDatasource.text = datasource.title
            chartInfo.setTextOrGone(datasource.comment)
            footerLeft.setTextOrGone(datasource.footerHint1)
            footerRight.setTextOrGone(datasource.footerHint2)
            // The divider is hidden only when both footer hints are null or blank, e.g.
            // footerHint1 "a" with footerHint2 null keeps it visible.
            footerDivider.setGone(datasource.footerHint1.isNullOrBlank() && datasource.footerHint2.isNullOrBlank())
            barChart.setBars(buildBars(datasource))
        } else {
            singleDatasource.setGone()
            chartInfo.setGone()
            footerLeft.setGone()
            footerRight.setGone()
            footerDivider.setGone()
            barChart.setGone()
        }
    }

    override fun bind(data: Any?, view: View?): View {
        view ?: return view!!
        return bindData(data as ChartData?, view)
    }

    fun bindData(data: ChartData?, view: View): View {
        val binding = (view.tag as ViewHolder).binding
        binding.root.setGone(data == null)

        if (data != null) {
            binding.chartTitle.setTextOrGone(data.headline)
            binding.chartTitleDescription.setTextOrGone(data.subheadline)
            binding.chartPlaceholder.setGone(CollectionUtils.isNotNullOrEmpty(data.datasources))
            binding.allChartDataRelatedFields.setGone(CollectionUtils.isNullOrEmpty(data.datasources))
            val datasources = data.datasources
            // The selector is hidden for zero or one datasource and singleDatasource for zero or
            // several, so exactly one datasource shows its title as plain text instead of a
            // selector.
            binding.datasources.setGone(CollectionUtils.isNullOrEmpty(data.datasources) || datasources?.size == 1)
            binding.singleDatasource.setGone(CollectionUtils.isNullOrEmpty(data.datasources) || data.datasources.orEmpty().size > 1)
            binding.chartMessage.setTextOrGone(data.emptyText)

            datasources?.let {
                binding.datasources.texts = datasources.map {
                    // The label is "title, info" when both are present, otherwise whichever of the
                    // two CollectionUtils.firstNotNull returns.
                    if (it.title != null && it.info != null ){
                        it.title + ", " + it.info
                    } else {
                        CollectionUtils.firstNotNull(it.title, it.info)
                    }
                }.toTypedArray()

                binding.datasources.onSelectListener = { index ->
                    val selectedIndex = index ?: when {
                        datasources.isNotEmpty() -> 0
                        else -> null
                    }

                    selectedIndex?.let {
                        binding.bindChart(datasources[it])
                    }
                }

                // With no selection yet the first datasource is preselected; the current
                // selection's chart is then bound directly, so it is drawn on every bind and not
                // only after a user choice.
                if (binding.datasources.selection == null && datasources.isNotEmpty()) {
                    binding.datasources.selection = 0
                }

                binding.datasources.selection?.let {
                    binding.bindChart(datasources[it])
                }
            }
        }
        return view
    }

    override fun verifyView(view: View?): Boolean = view != null && view.tag is ViewHolder

    override fun createView(viewGroup: ViewGroup): View {
        return ChartItemBinding.inflate(layoutInflater, viewGroup, false).run {
            // The holder sits on the root view's tag so verifyView and bindData can find the
            // binding on recycled views.
            root.apply { tag = ViewHolder(this@run) }
        }
    }

    private class ViewHolder(val binding: ChartItemBinding)
}
