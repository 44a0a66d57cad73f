package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the rows of [adapter] while visible and none while hidden, e.g. a hint inside a
 * ConcatAdapter that only some states show.
 */
class VisibilityAdapter<VH : RecyclerView.ViewHolder>(
    private val adapter: RecyclerView.Adapter<VH>
) : RecyclerView.Adapter<VH>() {

    private var visible = true

    fun setVisible(visible: Boolean) {
        if (this.visible == visible) {
            return
        }
        val count = adapter.itemCount
        this.visible = visible
        if (visible) {
            notifyItemRangeInserted(0, count)
        } else {
            notifyItemRangeRemoved(0, count)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        adapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) =
        adapter.onBindViewHolder(holder, position)

    override fun getItemViewType(position: Int): Int = adapter.getItemViewType(position)

    override fun getItemCount(): Int = if (visible) adapter.itemCount else 0
}
