/*
 * Runs a block on the Crashlytics instance only if getInstance succeeds; any Throwable there is
 * swallowed.
 */
package de.eldelio.ntv.appframe

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal fun useCrashlytics(consumer: (FirebaseCrashlytics) -> Unit) =
    try {
        FirebaseCrashlytics.getInstance()
    } catch (e: Throwable) {
        null
    }?.also(consumer)

internal fun Context.reportUnexpectedApplicationContextClass() = useCrashlytics {
    // javaClass is the receiver Context's class.
    it.recordException(ClassCastException("Unexpected application class: ${javaClass.name}"))
}
