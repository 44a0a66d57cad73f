/*
 * Reads and writes SxAdVerification as a JSON object with four optional keys. fromJson matches
 * each key against a prebuilt options table, parses its value with a per-type adapter from Moshi,
 * and notes in a bit mask which keys were seen. The object is then built through the Kotlin
 * default-argument constructor, which is looked up once by reflection and cached. toJson writes
 * all four keys in the same fixed order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet
import java.lang.reflect.Constructor

class SxAdVerificationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SxAdVerification>() {

    /**
     * The order here fixes the indexes 0 to 3 that selectName returns in fromJson, so changing it
     * without changing the when branches would put values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vendor",
            "verificationParameters", "javascriptResource", "tracking")

    /**
     * A single nullable String adapter serves both vendor and verificationParameters.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "vendor")

    private val nullableSxJavaScriptResourceAdapter:
            JsonAdapter<SxAdVerification.Companion.SxJavaScriptResource?> =
        moshi.adapter<SxAdVerification.Companion.SxJavaScriptResource?>(SxAdVerification.Companion.SxJavaScriptResource::class.java,
            emptySet(), "javascriptResource")

    private val nullableSxTrackingAdapter: JsonAdapter<SxAdVerification.Companion.SxTracking?> =
        moshi.adapter<SxAdVerification.Companion.SxTracking?>(SxAdVerification.Companion.SxTracking::class.java,
            emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<SxAdVerification>? = null

    /**
     * The capacity 38 is the exact length of GeneratedJsonAdapter(SxAdVerification): 21 + 16 + 1
     * characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SxAdVerification").append(')')
    }

    override fun fromJson(reader: JsonReader): SxAdVerification {
        var vendor: String? = null
        var verificationParameters: String? = null
        var javascriptResource: SxAdVerification.Companion.SxJavaScriptResource? = null
        var tracking: SxAdVerification.Companion.SxTracking? = null
        // Every bit starts set, and each key that is read clears its own bit, from bit 0 for
        // vendor up to bit 3 for tracking. A bit still set makes the constructor use that
        // parameter's declared default. For example, input with only vendor and tracking gives
        // 0xfffffff6, which leaves bits 1 and 2 set. A key given as JSON null still clears its
        // bit, so null replaces the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their whole value. A repeated
            // known key is parsed again, and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    vendor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    verificationParameters = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    javascriptResource = nullableSxJavaScriptResourceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    tracking = nullableSxTrackingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<SxAdVerification> = this.constructorRef ?:
                SxAdVerification::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, SxAdVerification.Companion.SxJavaScriptResource::class.java,
                SxAdVerification.Companion.SxTracking::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the DefaultConstructorMarker slot that the default-argument
        // constructor signature requires.
        return localConstructor.newInstance(vendor, verificationParameters, javascriptResource,
                tracking, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: SxAdVerification?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendor")
        nullableStringAdapter.toJson(writer, value.vendor)
        writer.name("verificationParameters")
        nullableStringAdapter.toJson(writer, value.verificationParameters)
        writer.name("javascriptResource")
        nullableSxJavaScriptResourceAdapter.toJson(writer, value.javascriptResource)
        writer.name("tracking")
        nullableSxTrackingAdapter.toJson(writer, value.tracking)
        writer.endObject()
    }
}
