/*
 * Reads a Long preference, returning null when the key is absent.
 */
package de.syvovio.persistence

import android.content.SharedPreferences

fun SharedPreferences.getNullableLong(key: String, defaultValue: Long = 0L): Long? {
    return if(contains(key)) getLong(key,defaultValue) else null
}
