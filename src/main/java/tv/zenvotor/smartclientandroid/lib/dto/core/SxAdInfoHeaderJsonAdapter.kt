/*
 * Converts SxAdInfoHeader to and from a JSON object with the keys type, issuer and timestamp,
 * handing each value to an adapter obtained from the given Moshi instance. Parsing records which
 * keys appeared in a bitmask. It then builds the object through a reflectively found constructor
 * that takes that mask, so absent keys get the class's own defaults while keys sent as null stay
 * null. The constructor is looked up on the first parse and cached. Writing emits all three keys
 * in a fixed order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class SxAdInfoHeaderJsonAdapter(moshi: Moshi) : JsonAdapter<SxAdInfoHeader>() {
    /**
     * The position of each name is the index selectName returns, and fromJson ties that index to a
     * local and to a mask bit, so this order must stay in step with the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "issuer", "timestamp")

    private val nullableSxAdInfoEventTypeAdapter: JsonAdapter<SxAdInfoEventType?> =
        moshi.adapter(
            SxAdInfoEventType::class.java, emptySet(),
            "type"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "issuer")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
        emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<SxAdInfoHeader>? = null

    /**
     * Capacity 36 is the exact result length: 21 characters of prefix, 14 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SxAdInfoHeader").append(')') }


    override fun fromJson(reader: JsonReader): SxAdInfoHeader {
        var type: SxAdInfoEventType? = null
        var issuer: String? = null
        var timestamp: Date? = null
        // Every bit starts set and each key read clears its own (type bit 0, issuer bit 1,
        // timestamp bit 2). For JSON holding only issuer the mask ends as 0xfffffffd, so bits 0
        // and 2 make the constructor use defaults for type and timestamp.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableSxAdInfoEventTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    issuer = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    timestamp = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<SxAdInfoHeader>? = this.constructorRef
        val resolvedConstructor =
            if (localConstructor == null) {
                val constructor =
                    SxAdInfoHeader::class.java.getDeclaredConstructor(
                        SxAdInfoEventType::class.java, String::class.java, Date::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }
        // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER slot, which only gives this
        // constructor a distinct signature.
        val instance = resolvedConstructor.newInstance(
            type,
            issuer,
            timestamp,
            mask0,
            null
        )
        return instance
    }

    override fun toJson(writer: JsonWriter, value: SxAdInfoHeader?) {
        // A nullSafe wrapper handles null before this method is reached.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableSxAdInfoEventTypeAdapter.toJson(writer, value.type)
        writer.name("issuer")
        nullableStringAdapter.toJson(writer, value.issuer)
        writer.name("timestamp")
        nullableDateAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }
}
