package de.eldelio.ntv.appframe

import android.content.Context
import androidx.core.util.Consumer
import androidx.core.util.Function
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel

/**
 * Gets the [NtvHandsetApplication] of the given [Context].
 *
 * If the application context is not a [NtvHandsetApplication], the failure is reported to Crashlytics
 * and [NtvHandsetApplication.fallback] is returned instead.
 */
fun Context.ntvHandsetApplication(): NtvHandsetApplication =
    try {
        applicationContext as NtvHandsetApplication
    } catch (t: Throwable) {
        useCrashlytics {
            it.log("Getting NtvHandsetApplication from Context")
            it.recordException(t)
        }
        NtvHandsetApplication.fallback()
    }

/**
 * A fragment that is not attached has no context and gets the fallback application.
 */
fun Fragment.applicationOf(): NtvHandsetApplication =
    context?.ntvHandsetApplication() ?:
    NtvHandsetApplication.fallback()

fun AndroidViewModel.applicationOf(): NtvHandsetApplication = getApplication()

@Suppress("unused")
fun Fragment.requireApplication() = applicationOf()

/**
 * A null receiver skips the consumer and yields null; otherwise yields the application.
 */
inline fun Context?.withApplication(consumer: Consumer<NtvHandsetApplication>) =
    this?.ntvHandsetApplication()?.also {
        consumer.accept(it)
    }

/**
 * Yields null for a null receiver, otherwise the function's result.
 */
inline fun <T> Context?.applyToApplication(function: Function<NtvHandsetApplication, T>) =
    this?.ntvHandsetApplication()?.let {
        function.apply(it)
    }
