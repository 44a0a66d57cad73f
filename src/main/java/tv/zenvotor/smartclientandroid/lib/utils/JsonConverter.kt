package tv.zenvotor.smartclientandroid.lib.utils

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as AdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import tv.zenvotor.smartclientandroid.lib.dto.SxVariantAdapter
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType

/**
 * JsonConverter.kt
 * Utility class to convert JSON strings into data objects.
 */
object JsonConverter {

    // Create a moshi instance with the adapters and factories that should be used to convert JSON strings into data objects.
    val moshi: Moshi = Moshi.Builder()
        .add(AdapterFactory())
        .add(DateAdapter())
        .add(SxVariantAdapter())
        .add(SxAdInfoEventType.JsonAdapter())
        .build()

    //Converts a JSON string to an object of type T.
    inline fun <reified T : Any> fromJson(rawData: String) =
        rawData.replace("\\\"", "\"").removeSurrounding("\"").nullIfBlank()?.let {
            // The input may be an escaped, quoted JSON string. Unescaping \" and dropping the
            // surrounding quotes turns "{\"a\":1}" into {"a":1} before parsing.
            moshi.adapter(T::class.java).fromJson(
                it
            )
        }

    //Converts a JSON string to a list of objects of type T.
    inline fun <reified T : Any> fromJsonList(rawData: String) =
        rawData.nullIfBlank()?.let {
            // Unlike fromJson, no unescaping or quote stripping is done, so the text must already
            // be a plain JSON array. The parameterized type carries the element type, which
            // List<T> alone loses to erasure.
            moshi.adapter<List<T>>(
                Types.newParameterizedType(
                    List::class.java, T::class.java
                )
            ).fromJson(it)
        }

    //Converts an object to a JSON string.
    inline fun <reified T : Any> toJson(data: T): String = moshi.adapter(T::class.java).toJson(data)

}
