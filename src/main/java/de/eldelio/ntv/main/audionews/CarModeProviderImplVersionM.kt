/*
 * Derives car mode from the CarConnection connection type LiveData, turned into a Flow. Any type
 * other than not connected counts as car mode, and so does null before the first value.
 */
package de.eldelio.ntv.main.audionews

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.car.app.connection.CarConnection
import androidx.lifecycle.asFlow
import de.eldelio.ntv.main.audionews.CarModeSupport.CarModeProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@RequiresApi(Build.VERSION_CODES.M)
class CarModeProviderImplVersionM(context: Context) : CarModeProvider {
    private val carModeFlow = CarConnection(context).type.asFlow().map { it == null || it != CarConnection.CONNECTION_TYPE_NOT_CONNECTED }

    override val isCarMode: Flow<Boolean>
        get() = carModeFlow
}
