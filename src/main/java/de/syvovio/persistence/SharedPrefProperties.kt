/*
 * Creates a SharedPrefLong delegate for the given key in these preferences.
 */
package de.syvovio.persistence

import android.content.SharedPreferences

fun SharedPreferences.longProp(key: String, getDefault: () -> Long) =
    SharedPrefLong(this, key, getDefault)
