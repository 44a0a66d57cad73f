package de.eldelio.ntv.main.audionews

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Whether a car is connected to the playback service: the current state first, then each change.
 */
class ConnectionState(context: Context) {
    private val carModeProvider = CarModeSupport.createProvider(context)

    fun states(): Flow<Boolean> = carModeProvider.isCarMode.distinctUntilChanged()
}
