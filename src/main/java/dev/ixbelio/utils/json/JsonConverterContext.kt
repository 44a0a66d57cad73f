/*
 * Stores a converter, a new JsonConverter unless one is given, while json delegates to the
 * interface default.
 */
package dev.ixbelio.utils.json

data class JsonConverterContext(
    override val converter: JsonConverter = JsonConverter()
) : IJsonConverterContext {

    override fun <T> json(block: (JsonConverter) -> T): T = super.json(block)
}
