/*
 * Reads and writes SxAdVerification.Companion.SxTrackingItem, whose single url key is required and
 * must not be null. Unlike the other adapters here, it calls the constructor directly with no
 * presence mask, since every input it accepts supplies url.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class SxAdVerification_Companion_SxTrackingItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SxAdVerification.Companion.SxTrackingItem>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url")

    /**
     * This is a non-nullable String adapter, but it can still return null for a JSON null, which
     * fromJson checks right after reading.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "url")

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("SxAdVerification.Companion.SxTrackingItem").append(')')
    }

    override
            fun fromJson(reader: JsonReader): SxAdVerification.Companion.SxTrackingItem {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails immediately with a JsonDataException that names
                    // url and the reader's path.
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A url key that never appeared is only reported here, after endObject, as a missing
        // property.
        return SxAdVerification.Companion.SxTrackingItem(
            url = url ?:
                throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SxAdVerification.Companion.SxTrackingItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
