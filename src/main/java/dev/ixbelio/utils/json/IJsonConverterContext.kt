/*
 * Default members each build a fresh JsonConverter on every access or call.
 */
package dev.ixbelio.utils.json

/** See [JsonConverterContext]. */
interface IJsonConverterContext {

    @Suppress("PropertyName")
    val converter: JsonConverter
        get() = JsonConverter()

    fun <T> json(block: (JsonConverter) -> T): T = block(JsonConverter())
}
