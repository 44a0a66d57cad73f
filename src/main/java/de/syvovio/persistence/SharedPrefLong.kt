/*
 * Property delegate that stores a Long under one SharedPreferences key.
 */
package de.syvovio.persistence

import android.content.SharedPreferences
import kotlin.reflect.KProperty

class SharedPrefLong(
    private val prefs: SharedPreferences,
    private val key: String,
    private val getDefault: () -> Long,
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        // getDefault is called on every read, even when the key is already stored.
        return prefs.getLong(key, getDefault())
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        // apply() saves to disk in the background.
        prefs.edit().putLong(key, value).apply()
    }
}
