/*
 * Binds one Long preference key to a SharedPreferenceLiveData, reading with getLong and falling
 * back to the factory's value, 0 by default.
 */
@file:JvmName("SharedPreferenceLiveDataKt")

package de.syvovio.persistence

import android.content.SharedPreferences

fun SharedPreferences.longLiveData(key: String, defaultValueFactory: () -> Long = { 0L }) =
        SharedPreferenceLiveData<Long>(this, key, { getLong(key, defaultValueFactory()) }, { v ->
            if (v == null) remove(key) else putLong(key, v)
        }, defaultValueFactory)
