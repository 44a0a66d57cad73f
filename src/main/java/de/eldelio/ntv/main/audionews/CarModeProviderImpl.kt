/*
 * Reports whether the system UI mode is car mode as a cold Flow. Each collector registers its own
 * receiver for enter and exit car mode broadcasts and emits the current state at once. It then
 * re-reads the state on every matching broadcast and unregisters the receiver when collection
 * ends. The lambda runs only on collection, so the later-declared uiModeManager and intent filter
 * are already set.
 */
package de.eldelio.ntv.main.audionews

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import de.eldelio.ntv.main.audionews.CarModeSupport.CarModeProvider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class CarModeProviderImpl(context: Context) : CarModeProvider {
    override val isCarMode: Flow<Boolean> = callbackFlow<Boolean> {
        val broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    // The state is read again from UiModeManager rather than inferred from the
                    // action.
                    UiModeManager.ACTION_ENTER_CAR_MODE, UiModeManager.ACTION_EXIT_CAR_MODE -> trySendBlocking(isCarModeActive())
                }
            }
        }

        ContextCompat.registerReceiver(context, broadcastReceiver, carModeIntentFilter, ContextCompat.RECEIVER_EXPORTED)
        trySendBlocking(isCarModeActive())
        awaitClose { context.unregisterReceiver(broadcastReceiver) }
    }

    private val uiModeManager: UiModeManager? = ContextCompat.getSystemService(context, UiModeManager::class.java)
    private val carModeIntentFilter = IntentFilter().apply {
        addAction(UiModeManager.ACTION_ENTER_CAR_MODE)
        addAction(UiModeManager.ACTION_EXIT_CAR_MODE)
    }

    /**
     * Yields false when the UiModeManager service is unavailable.
     */
    private fun isCarModeActive() = uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_CAR
}
