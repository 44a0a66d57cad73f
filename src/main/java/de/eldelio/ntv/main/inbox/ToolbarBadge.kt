package de.eldelio.ntv.main.inbox

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import de.eldelio.lit.ntv.android.R

class ToolbarBadge(context: Context, private val badgeAnchor: Int) {
    private val badge: BadgeDrawable = BadgeDrawable.create(context).apply {
        S(context.resources.getColor(R.color.ntvPureWhite1))
        Q(context.resources.getColor(R.color.intention_backgroundNtvRed))
        // top end corner
        R(Gravity.TOP or Gravity.END)
        T(2)
    }

    /**
     * A null toolbar is ignored, so the badge stays unattached.
     */
    fun attachTo(toolbar: Toolbar?) {
        if(toolbar == null) return
        BadgeUtils.j(badge, toolbar, badgeAnchor)
        BadgeUtils.d(badge, toolbar, badgeAnchor)
    }

    private var lastCount: Int? = null

    /**
     * Only a change of count reaches the badge, and the first call with null does nothing.
     */
    fun setCount(count: Int?) {
        if(lastCount != count) {
            lastCount = count
            // Null, zero and negative counts all take the false branch.
            if (count != null && count > 0) {
                badge.U(true)
            } else {
                badge.U(false)
            }
        }
    }
}
