package dev.ixbelio.utils.json

import kotlin.reflect.KClass

/**
 * Basic implementation for [ISerializer] using [JsonConverter].
 *
 * @param clazz class for conversion from or to json
 */
class DefaultJsonConverter<T : Any>(
    private val clazz: KClass<T>
) : JsonConverter(), ISerializer<T> {

    /**
     * Moshi selects the adapter from `clazz`, not from the runtime class of this value.
     */
    override fun T.serialize(): String? = toJson(clazz.java)

    /**
     * Resolves to the `List<T>.toJson` overload, which wraps `clazz` in a `List` type.
     */
    override fun List<T>.serialize(): String? =
        toJson(
            clazz.java
        )

    override fun String.deserialize(): T? = fromJson(clazz.java)

    override fun String.deserializeList(): List<T>? = fromJsonList(clazz.java)

}
