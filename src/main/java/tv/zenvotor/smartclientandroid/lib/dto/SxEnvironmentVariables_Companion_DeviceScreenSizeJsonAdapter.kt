/*
 * Converts SxEnvironmentVariables.Companion.DeviceScreenSize to and from a JSON object with the
 * keys height and width through one shared Int? delegate. fromJson builds the object with its
 * no-argument constructor and then overwrites only the properties whose keys appeared, so absent
 * keys keep the class's own initial values. toJson writes both keys and rejects a null object.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SxEnvironmentVariables_Companion_DeviceScreenSizeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SxEnvironmentVariables.Companion.DeviceScreenSize>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "height",
            "width",
        )
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "height",
        )

    override fun toString(): String =
        buildString(71) {
            append("GeneratedJsonAdapter(").append("SxEnvironmentVariables.Companion.DeviceScreenSize")
            append(')')
        }

    override fun fromJson(reader: JsonReader): SxEnvironmentVariables.Companion.DeviceScreenSize {
        var height: Int? = null
        var width: Int? = null
        // Bit 0x1 records that height was read and bit 0x2 that width was read. An explicit JSON
        // null still sets the bit, so null replaces the initial value.
        var fieldsSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    fieldsSet = fieldsSet or 0x1
                }

                1 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    fieldsSet = fieldsSet or 0x2
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        val result = SxEnvironmentVariables.Companion.DeviceScreenSize()
        // For example, {"width":5} leaves fieldsSet = 0x2, so height keeps the value set by the
        // constructor and width becomes 5.
        result.height = if (fieldsSet and 0x1 == 0) result.height else height
        result.width = if (fieldsSet and 0x2 == 0) result.width else width
        return result
    }

    override fun toJson(
        writer: JsonWriter,
        value: SxEnvironmentVariables.Companion.DeviceScreenSize?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("height")
        this.nullableIntAdapter.toJson(writer, value.height)
        writer.name("width")
        this.nullableIntAdapter.toJson(writer, value.width)
        writer.endObject()
    }
}
