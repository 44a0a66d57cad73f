/*
 * Reads and writes SxPublicAd as a JSON object of eighteen named fields through Moshi. fromJson
 * matches each key against options and decodes the value with an adapter that fields of the same
 * type share. For each field it reads, it clears one bit of mask0. It then builds the object
 * through a constructor, cached in constructorRef, that takes this mask, so any field missing from
 * the input keeps the class's own default. toJson writes every field in a fixed order, whatever
 * its value.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class SxPublicAdJsonAdapter(moshi: Moshi) : JsonAdapter<SxPublicAd>() {
    /**
     * The position of each name here is the index that selectName returns, so this list must stay
     * in step with the branches of fromJson; reordering or inserting a name shifts every later
     * field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isExpanded", "isInteractive",
        "isLinear", "isSkippable", "skipOffset", "hasClickThrough", "width", "height",
        "remainingTime", "currentTime", "duration", "volume", "companions", "extensions", "icons",
        "verifications", "info", "error")

    /**
     * Each primitive adapter serves every field of its type: this one reads all five boolean
     * fields, intAdapter reads skipOffset, width and height, and doubleAdapter reads the three
     * time fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isExpanded")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "skipOffset")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "remainingTime")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "volume")

    /**
     * Shared by companions and extensions.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java),
            emptySet(), "companions")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "icons")

    private val listOfSxAdVerificationAdapter: JsonAdapter<List<SxAdVerification>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SxAdVerification::class.java),
            emptySet(), "verifications")

    private val sxAdInfoAdapter: JsonAdapter<SxAdInfo> = moshi.adapter(SxAdInfo::class.java,
        emptySet(), "info")

    private val nullableSxPluginErrorAdapter: JsonAdapter<SxPluginError?> =
        moshi.adapter(SxPluginError::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<SxPublicAd>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SxPublicAd").append(')')
    }

    /**
     * A missing key leaves both its local and its bit untouched, and a repeated key overwrites the
     * earlier value. A JSON null for any field except icons and error throws JsonDataException
     * naming the field and the path.
     */
    override fun fromJson(reader: JsonReader): SxPublicAd {
        var isExpanded = false
        var isInteractive = false
        var isLinear = false
        var isSkippable = false
        var skipOffset = 0
        var hasClickThrough = false
        var width = 0
        var height = 0
        var remainingTime = 0.0
        var currentTime = 0.0
        var duration = 0.0
        var volume = 0.0f
        var companions: List<Any>? = null
        var extensions: List<Any>? = null
        var icons: Any? = null
        var verifications: List<SxAdVerification>? = null
        var info: SxAdInfo? = null
        var error: SxPluginError? = null
        // Starts with all 32 bits set, and reading option n clears bit n; a bit still set tells
        // the constructor to use that parameter's Kotlin default. Example: input holding only
        // width and volume clears bits 6 and 11, giving 0xFFFFF7BF, so the other sixteen fields
        // take defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name is not in options, so both the name and its whole value are
                    // discarded, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isExpanded = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isExpanded", "isExpanded", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isInteractive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInteractive", "isInteractive", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isLinear = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLinear", "isLinear", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    isSkippable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSkippable", "isSkippable", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    skipOffset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skipOffset", "skipOffset", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    hasClickThrough = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasClickThrough", "hasClickThrough", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    remainingTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remainingTime", "remainingTime", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    currentTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentTime", "currentTime", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    duration = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    volume = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume", "volume", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    companions = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companions", "companions", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    extensions = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extensions", "extensions", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    // A null is accepted here and still clears the bit, so an explicit null
                    // replaces whatever default icons has.
                    icons = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    verifications = listOfSxAdVerificationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verifications", "verifications", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    info = sxAdInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "info", reader)
                    // 0xffff_ffffL.toInt() is -1, so the mask is -1 - 65536 = 0xFFFEFFFF, which
                    // clears bit 16 the same way the hex literals above clear theirs.
                    mask0 = mask0 and 0xffff_ffffL.toInt() - 65536
                }
                17 -> {
                    // As with icons, a null is kept and clears bit 17 through -1 - 131072 =
                    // 0xFFFDFFFF.
                    error = nullableSxPluginErrorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff_ffffL.toInt() - 131072
                }
            }
        }
        reader.endObject()
        // The lookup signature lists the eighteen field types, then an Int mask and the default
        // constructor marker. This matches the Kotlin constructor that fills in default parameter
        // values.
        val localConstructor: Constructor<SxPublicAd> = this.constructorRef ?:
                SxPublicAd::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, List::class.java, List::class.java,
                    Any::class.java, List::class.java, SxAdInfo::class.java,
                    SxPluginError::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Locals whose bit is still set are passed only as placeholders (false, 0 or null) and are
        // replaced by defaults. The trailing null fills the marker slot, and any exception the
        // constructor throws arrives wrapped by reflection.
        return localConstructor.newInstance(
            isExpanded,
            isInteractive,
            isLinear,
            isSkippable,
            skipOffset,
            hasClickThrough,
            width,
            height,
            remainingTime,
            currentTime,
            duration,
            volume,
            companions,
            extensions,
            icons,
            verifications,
            info,
            error,
            mask0,
            null
        )
    }

    /**
     * Every field is written in the same order as options, including icons and error when they are
     * null; how a null is written is left to their adapters.
     */
    override fun toJson(writer: JsonWriter, value_: SxPublicAd?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("isExpanded")
        booleanAdapter.toJson(writer, value_.isExpanded)

        writer.name("isInteractive")
        booleanAdapter.toJson(writer, value_.isInteractive)

        writer.name("isLinear")
        booleanAdapter.toJson(writer, value_.isLinear)

        writer.name("isSkippable")
        booleanAdapter.toJson(writer, value_.isSkippable)

        writer.name("skipOffset")
        intAdapter.toJson(writer, value_.skipOffset)

        writer.name("hasClickThrough")
        booleanAdapter.toJson(writer, value_.hasClickThrough)

        writer.name("width")
        intAdapter.toJson(writer, value_.width)

        writer.name("height")
        intAdapter.toJson(writer, value_.height)

        writer.name("remainingTime")
        doubleAdapter.toJson(writer, value_.remainingTime)

        writer.name("currentTime")
        doubleAdapter.toJson(writer, value_.currentTime)

        writer.name("duration")
        doubleAdapter.toJson(writer, value_.duration)

        writer.name("volume")
        floatAdapter.toJson(writer, value_.volume)

        writer.name("companions")
        listOfAnyAdapter.toJson(writer, value_.companions)

        writer.name("extensions")
        listOfAnyAdapter.toJson(writer, value_.extensions)

        writer.name("icons")
        nullableAnyAdapter.toJson(writer, value_.icons)

        writer.name("verifications")
        listOfSxAdVerificationAdapter.toJson(writer, value_.verifications)

        writer.name("info")
        sxAdInfoAdapter.toJson(writer, value_.info)

        writer.name("error")
        nullableSxPluginErrorAdapter.toJson(writer, value_.error)

        writer.endObject()
    }
}
