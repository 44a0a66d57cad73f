/*
 * Reads and writes SxAdVerification.Companion.SxTracking, an object with one optional key,
 * verificationNotExecuted, which holds a list of SxTrackingItem. The list adapter is built from a
 * parameterized List type, so each element goes through whatever adapter Moshi supplies for
 * SxTrackingItem, and one bad element fails the whole read. The result is built through the cached
 * default-argument constructor with a one-bit presence mask.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet
import java.lang.reflect.Constructor

class SxAdVerification_Companion_SxTrackingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SxAdVerification.Companion.SxTracking>() {

    private val options: JsonReader.Options = JsonReader.Options.of("verificationNotExecuted")

    /**
     * Types.newParameterizedType keeps the element type, which a lookup by the raw List class
     * alone would lose. A JSON null yields null and [] yields an empty list.
     */
    private val nullableListOfSxTrackingItemAdapter:
            JsonAdapter<List<SxAdVerification.Companion.SxTrackingItem>?> =
        moshi.adapter<List<SxAdVerification.Companion.SxTrackingItem>?>(Types.newParameterizedType(List::class.java,
            SxAdVerification.Companion.SxTrackingItem::class.java), emptySet(),
            "verificationNotExecuted")

    @Volatile
    private var constructorRef: Constructor<SxAdVerification.Companion.SxTracking>? = null

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("SxAdVerification.Companion.SxTracking").append(')')
    }

    override fun fromJson(reader: JsonReader): SxAdVerification.Companion.SxTracking {
        var verificationNotExecuted: List<SxAdVerification.Companion.SxTrackingItem>? = null
        // Only bit 0 is used. It is cleared when the key appears, even with a null value, and is
        // otherwise left set so that the constructor uses the list's declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    verificationNotExecuted = nullableListOfSxTrackingItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor is found by the erased parameter type, the raw List class, so the
        // element type plays no part in the lookup.
        val localConstructor: Constructor<SxAdVerification.Companion.SxTracking> =
                this.constructorRef ?: SxAdVerification.Companion.SxTracking::class.java
                .getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the DefaultConstructorMarker slot of the default-argument
        // constructor.
        return localConstructor.newInstance(verificationNotExecuted, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: SxAdVerification.Companion.SxTracking?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("verificationNotExecuted")
        nullableListOfSxTrackingItemAdapter.toJson(writer, value.verificationNotExecuted)
        writer.endObject()
    }
}
