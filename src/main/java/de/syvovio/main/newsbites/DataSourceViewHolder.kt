/*
 * Shows one data source as a checkable title row inflated from the feed item layout. The bind
 * method reads the holder's item as a pair of a source and a flag, puts the description into the
 * title and checks the title when the flag is true.
 */
package de.syvovio.main.newsbites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.view.recycler.RecyclerItemViewHolder
import de.syvovio.audio.newsbites.DataSource
import app.ui.binding.TitleBinding

class DataSourceViewHolder(view: View) : RecyclerItemViewHolder(view) {
    private val binding = TitleBinding.bind(view)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.item_newsbites_feed, parent, false)
    )

    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context), parent)

    @Suppress("UNCHECKED_CAST")
    override fun bind() {
        val pair = item as Pair<DataSource, Boolean>?
        binding.title.text = pair?.first?.description
        // A null item, or a null flag, leaves the title unchecked.
        binding.title.isChecked = pair?.second == true
    }
}
