/*
 * Keeps one Material badge drawable that shows a count on a toolbar action item. setCount changes
 * the number and visibility, and apply attaches the drawable to a toolbar. The same drawable, with
 * its state, can be moved between toolbars.
 */
package de.eldelio.ntv.main.inbox

import android.content.Context
import androidx.appcompat.widget.Toolbar
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import de.eldelio.ntv.newsreader.lib.R

class InboxBadge(context: Context, private val actionMenuItemId: Int) {
    private val badgeDrawable: BadgeDrawable= BadgeDrawable.create(context).apply {
        badgeTextColor = context.resources.getColor(R.color.ntvPureWhite1)
        backgroundColor = context.resources.getColor(R.color.intention_backgroundNtvRed)
        badgeGravity = BadgeDrawable.TOP_END
        // With two characters at most, the badge shortens counts that need more digits.
        maxCharacterCount = 2
    }
    private var count: Int? = null

    fun setCount(count: Int?) {
        // An unchanged count returns early. Null, zero or negative counts hide the badge: 3 shows
        // 3, and 0 hides it.
        if (this.count != count) {
            this.count = count
            count?.takeIf { count > 0 }?.let {
                badgeDrawable.number = it
                badgeDrawable.isVisible = true
            } ?: run {
                badgeDrawable.isVisible = false
            }
        }
    }

    fun apply(toolbar: Toolbar?) {
        if(toolbar == null) {
            return
        }
        BadgeUtils.detachBadgeDrawable(badgeDrawable, toolbar, actionMenuItemId) // detach first in case the badge is still attached to a different toolbar
        BadgeUtils.attachBadgeDrawable(badgeDrawable, toolbar, actionMenuItemId)
    }
}
