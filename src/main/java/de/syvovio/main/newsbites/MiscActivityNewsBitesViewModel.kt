/*
 * Adds two things to the shared news bites view model: a tab position kept in SavedStateHandle,
 * which outlives process death, and a channel that signals a close.
 */
package de.syvovio.main.newsbites

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

class MiscActivityNewsBitesViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle
) : NewsBitesViewModel(application) {

    /**
     * Reads 0 when no tab has been stored.
     */
    var currentTab: Int
        get() = savedStateHandle[STATE_TAB] ?: 0
        set(value) {
            savedStateHandle[STATE_TAB] = value
        }

    /**
     * With capacity 1 and DROP_OLDEST, a send never suspends, and unread signals collapse into the
     * latest one.
     */
    val closeSignalChannel = Channel<Unit>(1, BufferOverflow.DROP_OLDEST)

    companion object {
        // Writes under the same STATE_TAB key that currentTab reads.
        fun putTab(position: Int, bundle: Bundle? = null): Bundle {
            return (bundle ?: Bundle()).apply {
                putInt(STATE_TAB, position)
            }
        }

        const val STATE_TAB = "tab"
    }
}
