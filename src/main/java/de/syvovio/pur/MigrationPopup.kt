/*
 * Keeps the state of a migration popup in the default SharedPreferences: a count of app starts and
 * the time the popup was last shown. showIfPending builds and shows a popup only when isPending
 * allows it. hide resets the global preferences when the user interacted with the popup.
 */
package de.syvovio.pur

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import databinding.MigrationPopupBinding
import de.eldelio.ntv.appframe.AppFrameAccess
import java.util.Calendar

class MigrationPopup(val container: ViewGroup) {
    companion object {
        @JvmStatic
        fun showIfPending(container: ViewGroup) {
            if(isPending()) {
                MigrationPopup(container).show()
            }
        }

        const val KEY_APP_STARTS_SINCE_DAY_Z: String = "__pur_migration_app_starts"
        const val KEY_LAST_SHOWN_AT: String = "__pur_migration_last_shown"
        /**
         * One week in milliseconds, 604,800,000, which still fits in an Int. It is widened to Long
         * when added to lastShownAt.
         */
        const val SEVEN_DAYS: Int = 7 * 24 * 60 * 60 * 1000

        private fun onShowClicked(popup: MigrationPopup, view: View) {
            popup.hide(true)
        }

        // The popup is disabled, so it is never pending.
        @JvmStatic
        fun isPending(): Boolean {
            return false
        }

        val purLaunchDate: Long = Calendar.getInstance().run {
            set(2022, Calendar.OCTOBER, 1, 0, 0, 0)
            timeInMillis
        }

        @JvmStatic
        fun countAppStart(context: Context) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val appStarts = getStartsSincePurIntroduction(preferences)
            // This reads and then writes, and apply stores the result asynchronously. On the first
            // call the key is missing, so it reads 0 and stores 1.
            preferences.edit().putInt(KEY_APP_STARTS_SINCE_DAY_Z, appStarts + 1).apply()
        }

        private fun getStartsSincePurIntroduction(prefs: SharedPreferences): Int {
            return prefs.getInt(KEY_APP_STARTS_SINCE_DAY_Z, 0)
        }

        /**
         * This overload takes a Context, fetches the same default preferences and delegates, so
         * both overloads read one key with a default of 0.
         */
        private fun getStartsSincePurIntroduction(context: Context): Int {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return getStartsSincePurIntroduction(prefs)
        }
    }

    private var binding: MigrationPopupBinding? = null

    val context: Context = container.context

    /**
     * The value is read from preferences on every access, and is 0 when it was never stored.
     */
    private val lastShownAt: Long
        get() = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_SHOWN_AT, 0L)

    private fun reminderExpired(): Boolean {
        // With the default 0, the sum is 604,800,000 ms after the epoch, long past, so an unset
        // timestamp counts as expired.
        return lastShownAt + SEVEN_DAYS < System.currentTimeMillis()
    }

    fun show() {
    }

    fun hide(interacted: Boolean) {
        // Only an interaction resets the global preferences, and hide(false) changes nothing.
        if (interacted) AppFrameAccess.from(context).globalPreferences.reset()

    }
}
