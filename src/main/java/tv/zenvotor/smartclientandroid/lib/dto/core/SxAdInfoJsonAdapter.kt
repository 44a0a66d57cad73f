/*
 * Converts SxAdInfo, an ad playback status with a nested header, clip and commercial counters,
 * timings, wrapper tags and an error code, to and from a JSON object with sixteen keys. fromJson
 * reads the keys in any order, delegating each value to a shared per-type adapter, and skips
 * unknown keys. Each key read clears one bit of a mask. The mask and the collected values go to
 * SxAdInfo's defaults-aware constructor, found by reflection once and then cached. Absent keys
 * take the class's defaults, while explicit nulls are kept, except for variant, which must not be
 * null. toJson writes every key back in the same fixed order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import tv.zenvotor.smartclientandroid.lib.dto.SxVariant
import java.lang.reflect.Constructor

class SxAdInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SxAdInfo>() {
    /**
     * Index i here is what selectName returns for that key and matches mask bit i in fromJson,
     * from header at 0 to errorCode at 15, so adding or moving a name means renumbering the when
     * branches and masks too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "header",
            "adId",
            "title",
            "variant",
            "skippable",
            "currentClip",
            "totalClips",
            "currentCommercial",
            "totalCommercials",
            "totalCommercialsDuration",
            "totalCommercialsCurrentTime",
            "duration",
            "currentTime",
            "wrapperTags",
            "universalAdID",
            "errorCode",
        )

    private val nullableSxAdInfoHeaderAdapter: JsonAdapter<SxAdInfoHeader?> =
        moshi.adapter(
            SxAdInfoHeader::class.java,
            emptySet(),
            "header",
        )

    /**
     * Shared by adId, title and universalAdID, so all three accept and produce null the same way.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "adId",
        )

    /**
     * The only adapter typed as non-null, which is why fromJson checks its result for null.
     */
    private val sxVariantAdapter: JsonAdapter<SxVariant> =
        moshi.adapter(
            SxVariant::class.java,
            emptySet(),
            "variant",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "skippable",
        )

    /**
     * One adapter serves all nine Int properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "currentClip",
        )

    /**
     * The parameterized type keeps String as the element type when reading; the constructor lookup
     * below can use the raw List class because generics are erased at runtime.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "wrapperTags",
        )

    @Volatile
    private var constructorRef: Constructor<SxAdInfo>? = null

    /**
     * Capacity 30 is the exact result length: 21 characters of prefix, 8 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(30) {
            append("GeneratedJsonAdapter(").append("SxAdInfo").append(')')
        }

    override fun fromJson(reader: JsonReader): SxAdInfo {
        var header: SxAdInfoHeader? = null
        var adId: String? = null
        var title: String? = null
        var variant: SxVariant? = null
        var skippable: Boolean? = null
        var currentClip: Int? = null
        var totalClips: Int? = null
        var currentCommercial: Int? = null
        var totalCommercials: Int? = null
        var totalCommercialsDuration: Int? = null
        var totalCommercialsCurrentTime: Int? = null
        var duration: Int? = null
        var currentTime: Int? = null
        var wrapperTags: List<String>? = null
        var universalAdID: String? = null
        var errorCode: Int? = null
        // Only bits 0 to 15 are ever cleared; the higher bits stay set and are never consulted.
        // For JSON holding only header and variant the mask ends as 0xfffffff6, so the other
        // fourteen properties take their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    header = nullableSxAdInfoHeaderAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    adId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    variant =
                        sxVariantAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("variant", "variant", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    skippable = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    currentClip = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    totalClips = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    currentCommercial = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    totalCommercials = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    totalCommercialsDuration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    totalCommercialsCurrentTime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    currentTime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    wrapperTags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    universalAdID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    errorCode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<SxAdInfo>? = this.constructorRef
        val resolvedConstructor =
            if (localConstructor == null) {
                // The types must match the synthetic constructor exactly and in order: the sixteen
                // property types, boxed because the properties are nullable, then the Int mask,
                // then the marker.
                val constructor =
                    SxAdInfo::class.java.getDeclaredConstructor(
                        SxAdInfoHeader::class.java, String::class.java, String::class.java,
                        SxVariant::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, List::class.java, String::class.java,
                        Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }
        // Arguments follow the lookup order above; mask0 and null fill the mask and marker slots.
        return resolvedConstructor.newInstance(
            header,
            adId,
            title,
            variant,
            skippable,
            currentClip,
            totalClips,
            currentCommercial,
            totalCommercials,
            totalCommercialsDuration,
            totalCommercialsCurrentTime,
            duration,
            currentTime,
            wrapperTags,
            universalAdID,
            errorCode, mask0, null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SxAdInfo?,
    ) {
        // A nullSafe wrapper must handle null before it reaches here.
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        // All sixteen keys are written, including variant; whether null values appear as entries
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("header")
        nullableSxAdInfoHeaderAdapter.toJson(writer, value.header)
        writer.name("adId")
        nullableStringAdapter.toJson(writer, value.adId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("variant")
        sxVariantAdapter.toJson(writer, value.variant)
        writer.name("skippable")
        nullableBooleanAdapter.toJson(writer, value.skippable)
        writer.name("currentClip")
        nullableIntAdapter.toJson(writer, value.currentClip)
        writer.name("totalClips")
        nullableIntAdapter.toJson(writer, value.totalClips)
        writer.name("currentCommercial")
        nullableIntAdapter.toJson(writer, value.currentCommercial)
        writer.name("totalCommercials")
        nullableIntAdapter.toJson(writer, value.totalCommercials)
        writer.name("totalCommercialsDuration")
        nullableIntAdapter.toJson(writer, value.totalCommercialsDuration)
        writer.name("totalCommercialsCurrentTime")
        nullableIntAdapter.toJson(writer, value.totalCommercialsCurrentTime)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.name("currentTime")
        nullableIntAdapter.toJson(writer, value.currentTime)
        writer.name("wrapperTags")
        nullableListOfStringAdapter.toJson(writer, value.wrapperTags)
        writer.name("universalAdID")
        nullableStringAdapter.toJson(writer, value.universalAdID)
        writer.name("errorCode")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.endObject()
    }
}
