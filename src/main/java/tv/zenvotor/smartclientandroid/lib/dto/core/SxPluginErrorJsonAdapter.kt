/*
 * Reads and writes SxPluginError as a JSON object with the keys code, timestamp and description,
 * each parsed by its own nullable adapter. Key matching, the presence bit mask and the cached
 * reflective default-argument constructor follow the same scheme as the other adapters in this
 * package. toJson writes all three keys in declaration order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet
import java.lang.reflect.Constructor

class SxPluginErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SxPluginError>() {

    private val options: JsonReader.Options = JsonReader.Options.of("code", "timestamp",
            "description")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null is read as null and not as
     * a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
            "code")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
            emptySet(), "timestamp")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "description")

    @Volatile
    private var constructorRef: Constructor<SxPluginError>? = null

    /**
     * 35 is 21 characters for GeneratedJsonAdapter( plus 13 for SxPluginError plus 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SxPluginError").append(')')
    }

    override fun fromJson(reader: JsonReader): SxPluginError {
        var code: Int? = null
        var timestamp: Long? = null
        var description: String? = null
        // Because all three declared defaults are null, a missing key and an explicit JSON null
        // both end up as null. The mask still records the difference: for example, {"code":5}
        // gives 0xfffffffe.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    timestamp = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The boxed Integer and Long classes match the nullable Int? and Long? parameters, while
        // the primitive int is only for the mask slot.
        val localConstructor: Constructor<SxPluginError> = this.constructorRef ?:
                SxPluginError::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(code, timestamp, description, mask0, null)
    }

    /**
     * Null fields are handed to the nullable adapters, so whether they appear as JSON null depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: SxPluginError?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value.timestamp)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
