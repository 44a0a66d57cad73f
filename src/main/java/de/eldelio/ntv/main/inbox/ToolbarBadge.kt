package de.eldelio.ntv.main.inbox

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import de.eldelio.lit.ntv.android.R

class ToolbarBadge(context: Context, private val badgeAnchor: Int) {
    private val badge: BadgeDrawable = BadgeDrawable.create(context).apply {
        badgeTextColor = context.resources.getColor(R.color.ntvPureWhite1)
        backgroundColor = context.resources.getColor(R.color.intention_backgroundNtvRed)
        // top end corner
        badgeGravity = Gravity.TOP or Gravity.END
        maxCharacterCount = 2
    }

    /**
     * A null toolbar is ignored, so the badge stays unattached.
     */
    fun attachTo(toolbar: Toolbar?) {
        if(toolbar == null) return
        BadgeUtils.detachBadgeDrawable(badge, toolbar, badgeAnchor)
        BadgeUtils.attachBadgeDrawable(badge, toolbar, badgeAnchor)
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
                badge.setVisible(true)
            } else {
                badge.setVisible(false)
            }
        }
    }
}
