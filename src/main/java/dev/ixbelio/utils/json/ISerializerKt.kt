@file:JvmName("ISerializerKt")

package dev.ixbelio.utils.json

/**
 * Creates a new instance of [DefaultJsonConverter].
 *
 * @return new instance of [DefaultJsonConverter]
 */
inline fun <reified T : Any> DefaultSerializer(): ISerializer<T> =
    DefaultJsonConverter(T::class)
