package de.eldelio.ntv.main.inbox

import android.content.Context
import android.view.MenuItem
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.MenuItemHelper

/**
 * All other MenuItem calls go straight to menuItem.
 */
class MenuItemWrapper(
    private val context: Context,
    private val menuItem: MenuItem
) : MenuItem by menuItem {
    /**
     * Set only by updateIcon. It is separate from the wrapped item's isChecked and starts false
     * whatever icon is shown.
     */
    var checked = false
        private set

    /**
     * Apply icon corresponding to state [checked].
     * @param checked indicates that a selected state should be used
     */
    fun updateIcon(checked: Boolean) {
        setIcon(
            MenuItemHelper.getDrawable(
                context,
                if (checked) R.drawable.ic_toggle_filter_inbox_selected else R.drawable.ic_toggle_filter_inbox_unselected,
            )
        )
        this.checked = checked
    }

}
