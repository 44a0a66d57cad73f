/*
 * Mirrors one SharedPreferences entry in a MutableLiveData. The initial value is read with get
 * when the key exists, otherwise it comes from defaultValueFactory; each setValue updates
 * observers first and then writes through set with a blocking commit.
 */
package de.syvovio.persistence

import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData

open class SharedPreferenceLiveData<T>(val sharedPreferences: SharedPreferences,
                                       key: String,
                                       val get: SharedPreferences.() -> T,
                                       val set: SharedPreferences.Editor.(T) -> Unit,
                                       defaultValueFactory: () -> T): MutableLiveData<T>(
    if (sharedPreferences.contains(key)) {
        get(sharedPreferences)
    } else {
        defaultValueFactory()
    }
) {

    override fun setValue(value: T) {
        super.setValue(value)
        // The check goes through get, so a value equal to what get already reports is never
        // written.
        if (get(sharedPreferences) != value) {
            sharedPreferences.edit().also {
                set(it, value)
            }.commit()
        }
    }
}
