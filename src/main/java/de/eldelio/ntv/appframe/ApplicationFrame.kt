package de.eldelio.ntv.appframe

import android.app.Activity
import androidx.fragment.app.Fragment
import de.eldelio.ntv.config.ConfigListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import logging.Logger

/**
 * The application configuration now and after every update.
 */
fun ApplicationConfig.applicationConfigUpdates(): Flow<ApplicationConfig> = callbackFlow {
    val listener = ConfigListener { trySend(this@applicationConfigUpdates) }
    addConfigListener(listener)
    send(this@applicationConfigUpdates)
    awaitClose { removeConfigListener(listener) }
}.conflate()

@JvmName("applicationConfigUpdatesOf")
fun applicationConfigUpdates(applicationConfig: ApplicationConfig): Flow<ApplicationConfig> =
    applicationConfig.applicationConfigUpdates()

fun ApplicationConfig.applicationConfigUpdateFlow(): Flow<ApplicationConfig> = applicationConfigUpdates()

@JvmName("applicationConfigUpdateFlowOf")
fun applicationConfigUpdateFlow(initialConfig: ApplicationConfig): Flow<ApplicationConfig> =
    initialConfig.applicationConfigUpdates()

/** The application object of the activity. */
val Activity.ntvApplication: NtvHandsetApplication
    get() = AppFrameAccess.from(this)

/** The application object of the fragment; null while it is not attached. */
fun getNtvApplication(fragment: Fragment): NtvHandsetApplication? =
    fragment.context?.let { AppFrameAccess.from(it) }

fun requireNtvApplication(fragment: Fragment): NtvHandsetApplication = AppFrameAccess.from(fragment.requireContext())

/** Logs and reports a failure that is not handed on. */
fun <T> Result<T>.handleFailure(): Result<T> = onFailure { e ->
    Logger.e("AppFrame", "unexpected failure", e)
    useCrashlytics { it.recordException(e) }
}
