/*
 * Converts SxEnvironmentVariables to and from a JSON object with seventeen keys through Moshi.
 * Each property is read and written by a delegate adapter taken from the Moshi instance at
 * construction, and properties of the same type share one delegate. fromJson walks the object
 * once: the index of each matched key picks both the local that receives the value and the bit to
 * clear in a presence mask. The values and the mask then go to a cached reflective constructor, so
 * keys that never appeared take the class's own defaults. toJson writes every property under the
 * same names, in the same order, and uses no mask.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import tv.zenvotor.smartclientandroid.lib.dto.SxEnvironmentVariables.Companion.DeviceScreenSize

class SxEnvironmentVariablesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SxEnvironmentVariables>() {
    @Volatile
    private var constructorRef: Constructor<SxEnvironmentVariables>? = null

    /**
     * The position of each name is the index selectName returns in fromJson, and it is also the
     * mask bit cleared for that key. Reordering this list without changing the when branches and
     * the mask constants would send values to the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "desiredBitrate",
            "desiredMimeTypes",
            "deviceType",
            "connectionType",
            "networkReachability",
            "playerHeight",
            "playerWidth",
            "playerSize",
            "screenHeight",
            "screenWidth",
            "deviceScreenSize",
            "pageTitle",
            "allowInswipe",
            "fif",
            "of",
            "blocked",
            "macro",
        )
    /**
     * Shared by all five Int? properties: desiredBitrate, playerHeight, playerWidth, screenHeight
     * and screenWidth. The property name passed here is only the first one that uses it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "desiredBitrate",
        )
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "desiredMimeTypes",
        )
    private val nullableSxDeviceTypeAdapter: JsonAdapter<SxDeviceType?> =
        moshi.adapter(
            SxDeviceType::class.java,
            emptySet(),
            "deviceType",
        )
    /**
     * Used for both connectionType and networkReachability, since both are SxConnectionType?.
     */
    private val nullableSxConnectionTypeAdapter: JsonAdapter<SxConnectionType?> =
        moshi.adapter(
            SxConnectionType::class.java,
            emptySet(),
            "connectionType",
        )
    private val nullablePairOfIntIntAdapter: JsonAdapter<Pair<Int, Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Pair::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
            ),
            emptySet(),
            "playerSize",
        )
    private val nullableDeviceScreenSizeAdapter: JsonAdapter<DeviceScreenSize?> =
        moshi.adapter(
            DeviceScreenSize::class.java,
            emptySet(),
            "deviceScreenSize",
        )
    /**
     * Shared by pageTitle, fif and of.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "pageTitle",
        )
    /**
     * Shared by allowInswipe and blocked.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "allowInswipe",
        )
    private val nullableSxMacrosAdapter: JsonAdapter<SxMacros?> =
        moshi.adapter(
            SxMacros::class.java,
            emptySet(),
            "macro",
        )

    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(").append("SxEnvironmentVariables")
            append(')')
        }

    /**
     * Fails if the next token is not an object, because beginObject requires one. A key that
     * appears twice is read twice and the later value wins, since its bit is already cleared. A
     * key given as JSON null clears its bit too, so null replaces the class default instead of
     * falling back to it.
     */
    override fun fromJson(reader: JsonReader): SxEnvironmentVariables {
        var desiredBitrate: Int? = null
        var desiredMimeTypes: List<String?>? = null
        var deviceType: SxDeviceType? = null
        var connectionType: SxConnectionType? = null
        var networkReachability: SxConnectionType? = null
        var playerHeight: Int? = null
        var playerWidth: Int? = null
        var playerSize: Pair<Int?, Int?>? = null
        var screenHeight: Int? = null
        var screenWidth: Int? = null
        var deviceScreenSize: DeviceScreenSize? = null
        var pageTitle: String? = null
        var allowInswipe: Boolean? = null
        var fif: String? = null
        var of: String? = null
        var blocked: Boolean? = null
        var macro: SxMacros? = null
        // Starts with every bit set, meaning every parameter uses its default. Each key that is
        // read clears bit n, where n is its option index. For example, reading only deviceType
        // (index 2) ANDs with 0xfffffffb, leaving mask0 = -5. One Int is enough because there are
        // seventeen properties, fewer than 32.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns -1 for any name not in options, which falls to the skip branch below.
            when (reader.selectName(options)) {
                0 -> {
                    desiredBitrate = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    desiredMimeTypes = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    deviceType = nullableSxDeviceTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    connectionType = nullableSxConnectionTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    networkReachability = nullableSxConnectionTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    playerHeight = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    playerWidth = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    playerSize = nullablePairOfIntIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    screenHeight = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    screenWidth = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    deviceScreenSize = nullableDeviceScreenSizeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    pageTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    allowInswipe = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    fif = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    of = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    blocked = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    macro = nullableSxMacrosAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the next hasNext/selectName
                    // would read the unknown value as a key.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // The synthetic defaults constructor applies default values for every field not cleared in mask0.
        val localConstructor: Constructor<SxEnvironmentVariables> =
            this.constructorRef ?: SxEnvironmentVariables::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                List::class.java,
                SxDeviceType::class.java,
                SxConnectionType::class.java,
                SxConnectionType::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Pair::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                DeviceScreenSize::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                SxMacros::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java,
            ).also { this.constructorRef = it }
        // Arguments follow the parameter order of getDeclaredConstructor above. mask0 fills the
        // primitive Int slot, and the trailing null fills the DefaultConstructorMarker slot.
        return localConstructor.newInstance(
            desiredBitrate,
            desiredMimeTypes,
            deviceType,
            connectionType,
            networkReachability,
            playerHeight,
            playerWidth,
            playerSize,
            screenHeight,
            screenWidth,
            deviceScreenSize,
            pageTitle,
            allowInswipe,
            fif,
            of,
            blocked,
            macro,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        variables: SxEnvironmentVariables?,
    ) {
        // A null object is rejected here rather than written as JSON null. Callers that need nulls
        // must use the nullSafe() wrapper, as the message says.
        if (variables == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written, including null ones. Whether a null property actually appears
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("desiredBitrate")
        this.nullableIntAdapter.toJson(writer, variables.desiredBitrate)
        writer.name("desiredMimeTypes")
        this.nullableListOfStringAdapter.toJson(writer, variables.desiredMimeTypes)
        writer.name("deviceType")
        this.nullableSxDeviceTypeAdapter.toJson(writer, variables.deviceType)
        writer.name("connectionType")
        this.nullableSxConnectionTypeAdapter.toJson(writer, variables.connectionType)
        writer.name("networkReachability")
        this.nullableSxConnectionTypeAdapter.toJson(writer, variables.networkReachability)
        writer.name("playerHeight")
        this.nullableIntAdapter.toJson(writer, variables.playerHeight)
        writer.name("playerWidth")
        this.nullableIntAdapter.toJson(writer, variables.playerWidth)
        writer.name("playerSize")
        this.nullablePairOfIntIntAdapter.toJson(writer, variables.playerSize)
        writer.name("screenHeight")
        this.nullableIntAdapter.toJson(writer, variables.screenHeight)
        writer.name("screenWidth")
        this.nullableIntAdapter.toJson(writer, variables.screenWidth)
        writer.name("deviceScreenSize")
        this.nullableDeviceScreenSizeAdapter.toJson(writer, variables.deviceScreenSize)
        writer.name("pageTitle")
        this.nullableStringAdapter.toJson(writer, variables.pageTitle)
        writer.name("allowInswipe")
        this.nullableBooleanAdapter.toJson(writer, variables.allowInswipe)
        writer.name("fif")
        this.nullableStringAdapter.toJson(writer, variables.fif)
        writer.name("of")
        this.nullableStringAdapter.toJson(writer, variables.of)
        writer.name("blocked")
        this.nullableBooleanAdapter.toJson(writer, variables.blocked)
        writer.name("macro")
        this.nullableSxMacrosAdapter.toJson(writer, variables.macro)
        writer.endObject()
    }
}
