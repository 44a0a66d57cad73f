/*
 * Reads and writes SxAdVerification.Companion.SxJavaScriptResource as a JSON object with the
 * optional string keys url, apiFramework and browserOptional. Parsing works the same way as in the
 * SxAdVerification adapter: keys are matched against an options table, a bit mask records which
 * keys were present, and a cached reflective call reaches the default-argument constructor.
 * Writing always emits the three keys in order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet
import java.lang.reflect.Constructor

class SxAdVerification_Companion_SxJavaScriptResourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SxAdVerification.Companion.SxJavaScriptResource>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url", "apiFramework",
            "browserOptional")

    /**
     * A single nullable String adapter reads and writes all three fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<SxAdVerification.Companion.SxJavaScriptResource>? = null

    /**
     * 69 is the 21 characters of GeneratedJsonAdapter( plus the 47-character class path plus the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(69) {
        append("GeneratedJsonAdapter(").append("SxAdVerification.Companion.SxJavaScriptResource").append(')')
    }

    override fun fromJson(reader: JsonReader): SxAdVerification.Companion.SxJavaScriptResource {
        var url: String? = null
        var apiFramework: String? = null
        var browserOptional: String? = null
        // Bits 0, 1 and 2 stand for url, apiFramework and browserOptional, and a bit still set
        // after the loop selects the declared default for that parameter. For example, {"url":"x"}
        // yields 0xfffffffe, so url becomes "x" while apiFramework and browserOptional take their
        // defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    apiFramework = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    browserOptional = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The lookup signature must match three String parameters, the int mask and
        // DefaultConstructorMarker exactly, or getDeclaredConstructor throws
        // NoSuchMethodException.
        val localConstructor: Constructor<SxAdVerification.Companion.SxJavaScriptResource> =
                this.constructorRef ?: SxAdVerification.Companion.SxJavaScriptResource::class.java
                .getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(url, apiFramework, browserOptional, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: SxAdVerification.Companion.SxJavaScriptResource?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("apiFramework")
        nullableStringAdapter.toJson(writer, value.apiFramework)
        writer.name("browserOptional")
        nullableStringAdapter.toJson(writer, value.browserOptional)
        writer.endObject()
    }
}
