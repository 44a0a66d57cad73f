/*
 * Holds the Application. Each non-null assignment runs every queued listener, and listeners stay
 * queued, so they run again on later assignments.
 */
@file:JvmName("ApplicationProviderKt")

package tv.zenvotor.smartclientcore.utils

import android.annotation.SuppressLint
import android.app.Application

@SuppressLint("StaticFieldLeak")
@JvmSynthetic
internal var _appliation: Application? = null
    set(value) {
        field = value
        value?.also {
            ApplicationProvider.applicationListeners.forEach { listener -> listener(value) }
        }
    }
