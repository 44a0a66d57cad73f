package dev.ixbelio.utils.android

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A [SharedPreferences] etensionfunction to work on values in
 * preferences file.
 * Supported types are [Boolean], [Int], [Long], [Float], [Double],
 * [String] and [Set]<[String]>.
 *
 * @param key the preference key
 * @param default with the default value of a new preferences file
 */
inline fun <reified T> SharedPreferences.get(
    key: String,
    default: T
) = run {
    // Matching is on the exact class, so T must be inferred as one of the listed types; a T such
    // as HashSet throws.
    when (T::class) {
        Boolean::class -> this.getBoolean(key, default as Boolean)
        Int::class -> this.getInt(key, default as Int)
        Long::class -> this.getLong(key, default as Long)
        Float::class -> this.getFloat(key, default as Float)
        // Doubles are kept as floats, so precision is lost: 0.1 reads back as 0.10000000149011612.
        Double::class -> this.getFloat(key, (default as Double).toFloat()).toDouble()
        String::class -> this.getString(key, default as String)
        Set::class -> this.getStringSet(key, default as Set<String>)
        else -> throw IllegalArgumentException("Unknown type ${T::class}.")
    } as T
}

/**
 * A [SharedPreferences.Editor] etensionfunction to set values in
 * preferences file.
 * Supported types are [Boolean], [Int], [Long], [Float], [Double],
 * [String] and [Set]<[String]>.
 *
 * @param key the preference key
 * @param value the value to save
 */
inline fun <reified T> SharedPreferences.Editor.set(
    key: String,
    value: T
): Unit = run {
    when (T::class) {
        Boolean::class -> this.putBoolean(key, value as Boolean)
        Int::class -> this.putInt(key, value as Int)
        Long::class -> this.putLong(key, value as Long)
        Float::class -> this.putFloat(key, value as Float)
        Double::class -> this.putFloat(key, (value as Double).toFloat())
        String::class -> this.putString(key, value as String)
        Set::class -> this.putStringSet(key, value as Set<String>)
        else -> throw IllegalArgumentException("Unknown type ${T::class}.")
    }
}

/**
 * Creates a delegate to help handling preferences in an easy way.
 *
 * @receiver the key provider to get the preferences key.
 * @param initial the initial value used if preferences file has not been
 * created.
 * @param propertyKey the key to set the property if you don't like to
 * use the name of the property you want to delegate.
 */
inline fun <reified T : Any> IKeyProvider.SharedPreferenceDelegate(
    initial: T,
    propertyKey: String? = null
): ReadWriteProperty<Context, T> =
    object : ReadWriteProperty<Context, T> {
        // The key is propertyKey when given, otherwise the property name, so renaming the property
        // orphans stored values.
        override fun getValue(thisRef: Context, property: KProperty<*>): T =
            thisRef.getPrefs().get(propertyKey ?: property.name, initial)

        // edit applies asynchronously by default; the value is visible at once but written to disk
        // later.
        override fun setValue(thisRef: Context, property: KProperty<*>, value: T) =
            thisRef.getPrefs().edit { this.set(propertyKey ?: property.name, value) }

        // The file name is the provider's key, so all delegates of one provider share one file.
        private fun Context.getPrefs(): SharedPreferences = getSharedPreferences(this@SharedPreferenceDelegate.key, Context.MODE_PRIVATE)
    }
