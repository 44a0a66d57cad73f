package de.eldelio.ntv.main.audionews

import android.content.Context
import android.os.Build
import kotlinx.coroutines.flow.Flow

object CarModeSupport {
    /** Tells whether the phone drives a car display (Android Auto or car mode). */
    interface CarModeProvider {
        val isCarMode: Flow<Boolean>
    }

    /** The car connection where the platform reports it (M and later), else the UI car mode. */
    @JvmStatic
    fun createProvider(context: Context): CarModeProvider =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) CarModeProviderImplVersionM(context)
        else CarModeProviderImpl(context)
}
