package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter of a single fixed row (a header, a footer, a hint) whose view holder [factory]
 * creates from the parent and the view type.
 */
class FactoryAdapter<VH : RecyclerView.ViewHolder>(
    private val factory: (ViewGroup, Int) -> VH
) : RecyclerView.Adapter<VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = factory(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
    }

    override fun getItemCount(): Int = 1
}
