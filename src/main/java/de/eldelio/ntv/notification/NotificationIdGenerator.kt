package de.eldelio.ntv.notification

import android.content.Context
import android.content.SharedPreferences

import de.eldelio.ntv.logging.Log
import de.eldelio.robotarms.util.TAG

/**
 * Endless id source persisted in shared preferences. Ids start at 1024 and skip a reserved set
 * when advancing.
 */
open class NotificationIdGenerator(private val sharedPreferences: SharedPreferences) : Iterator<Int> {

    constructor(context: Context) : this(context.getSharedPreferences(ID_PREF, 0))

    private var upcomingId: Int

    private val reservedIds = setOf(849, 149, 100, 101, 102, -8626, -1)

    init {
        upcomingId = sharedPreferences.getInt(NOTIFICATION_ID, 1024)
    }

    private fun setUpcomingId(new: Int) {
        upcomingId = new
        while (reservedIds.contains(upcomingId)) {
            upcomingId++
        }
        // Incrementing Int.MAX_VALUE wraps to a negative value. That value is pulled back to 1024.
        if (upcomingId < 1024) {
            upcomingId = 1024 // catch overflow
        }
        Log.d(TAG, "Current notification id is " + upcomingId)
        val editor = sharedPreferences.edit()
        editor.putInt(NOTIFICATION_ID, new)
        editor.commit()
    }

    override fun next(): Int {
        val current = upcomingId
        setUpcomingId(upcomingId + 1)
        return current
    }

    fun reset() {
        setUpcomingId(1024)
    }

    /**
     * Never exhausted, because ids wrap back to 1024.
     */
    override fun hasNext(): Boolean {
        return true
    }

    private companion object {

        private const val ID_PREF = "notificationId.pref"
        private const val NOTIFICATION_ID = "notificationId"
    }
}
