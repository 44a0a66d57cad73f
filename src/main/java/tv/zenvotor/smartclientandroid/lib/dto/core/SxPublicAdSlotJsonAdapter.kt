/*
 * Converts SxPublicAdSlot to and from JSON with Moshi for six optional numeric fields. fromJson
 * matches each key against a fixed name list, decodes values with two shared delegate adapters,
 * and clears one mask bit per field it sees. It then calls the Kotlin default-arguments
 * constructor, which it finds by reflection and caches. That constructor fills every field whose
 * bit is still set with its declared default. toJson writes all six keys in the same fixed order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class SxPublicAdSlotJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SxPublicAdSlot>() {
    /**
     * The position of each name is the index selectName returns, so the when branches 0 to 5 and
     * their mask bits depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "currentClip",
        "totalClips",
        "currentCommercial",
        "totalCommercials",
        "totalCommercialsDuration",
        "totalCommercialsCurrentTime",
    )

    /**
     * One delegate serves all five Int fields; the boxed type lets a field hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "currentClip",
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(
        Double::class.javaObjectType,
        emptySet(),
        "totalCommercialsCurrentTime",
    )

    /**
     * Volatile makes a constructor cached by one thread visible to others; if two threads race,
     * the lookup only runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<SxPublicAdSlot>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"SxPublicAdSlot"})"

    override fun fromJson(reader: JsonReader): SxPublicAdSlot {
        // Each bit still set tells the synthetic constructor to use that property's default value
        var mask: Int = -1
        var currentClip: Int? = null
        var totalClips: Int? = null
        var currentCommercial: Int? = null
        var totalCommercials: Int? = null
        var totalCommercialsDuration: Int? = null
        var totalCommercialsCurrentTime: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys have both their name and value skipped, which leaves the reader
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    currentClip = nullableIntAdapter.fromJson(reader)
                    // Clears bit 0 even when the JSON value is null, so an explicit null overrides
                    // the default. For example, JSON with only currentClip and totalCommercials
                    // leaves mask 0xFFFFFFF6, and the other four properties take their defaults.
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    totalClips = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    currentCommercial = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    totalCommercials = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    totalCommercialsDuration = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    totalCommercialsCurrentTime = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter list is the six boxed property types, then a primitive int mask and
        // DefaultConstructorMarker. It must match the synthetic constructor exactly, or
        // getDeclaredConstructor throws.
        val localConstructor: Constructor<SxPublicAdSlot> = this.constructorRef ?: SxPublicAdSlot::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Double::class.javaObjectType,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java,
        ).also {
            this.constructorRef = it
        }

        // The marker argument is passed as null.
        return localConstructor.newInstance(
            currentClip,
            totalClips,
            currentCommercial,
            totalCommercials,
            totalCommercialsDuration,
            totalCommercialsCurrentTime,
            mask,
            null,
        )
    }

    /**
     * A null slot throws here, so nullable values need the adapter wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, slot: SxPublicAdSlot?) {
        if (slot == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentClip")
        nullableIntAdapter.toJson(writer, slot.currentClip)
        writer.name("totalClips")
        nullableIntAdapter.toJson(writer, slot.totalClips)
        writer.name("currentCommercial")
        nullableIntAdapter.toJson(writer, slot.currentCommercial)
        writer.name("totalCommercials")
        nullableIntAdapter.toJson(writer, slot.totalCommercials)
        writer.name("totalCommercialsDuration")
        nullableIntAdapter.toJson(writer, slot.totalCommercialsDuration)
        writer.name("totalCommercialsCurrentTime")
        nullableDoubleAdapter.toJson(writer, slot.totalCommercialsCurrentTime)
        writer.endObject()
    }
}
