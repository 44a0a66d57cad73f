/*
 * Adapter that always reports exactly one row, creating its holder through the supplied factory
 * from parent and view type. Binding does nothing, so the factory must return a holder whose view
 * is complete on creation.
 */
package de.eldelio.ntv.view.recycler

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

open class SingleEntryAdapter<VH : RecyclerView.ViewHolder>(private val factory: (ViewGroup, Int) -> VH) :
    RecyclerView.Adapter<VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = factory.invoke(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = Unit

    override fun getItemCount(): Int = 1
}
