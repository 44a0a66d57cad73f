/*
 * Builds a snapshot of the device environment (bitrate, MIME types, device type, connection,
 * screen size, macros) and converts it to and from JSON with Moshi. The Context-based constructor
 * takes each value from the debug settings when present, otherwise from the configuration or live
 * device queries, and leaves the player fields null. One companion adapter, set up with custom
 * converters for pairs and enums, backs both toJson and the String.fromJson extension. Most enums
 * travel as ordinals, but device type travels as a lowercase name.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import java.util.Locale
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings
import tv.zenvotor.smartclientandroid.lib.utils.isConnectedToWan
import tv.zenvotor.smartclientandroid.lib.utils.isConnectedToWifi
import tv.zenvotor.smartclientandroid.lib.utils.screenHeight
import tv.zenvotor.smartclientandroid.lib.utils.screenWidth

@JsonClass(generateAdapter = true)
data class SxEnvironmentVariables(
    val desiredBitrate: Int? = null,
    val desiredMimeTypes: List<String>? = null,
    val deviceType: SxDeviceType? = null,
    val connectionType: SxConnectionType? = null,
    val networkReachability: SxConnectionType? = null,
    val playerHeight: Int? = null,
    val playerWidth: Int? = null,
    val playerSize: Pair<Int, Int>? = null,
    val screenHeight: Int? = null,
    val screenWidth: Int? = null,
    val deviceScreenSize: Companion.DeviceScreenSize? = null,
    val pageTitle: String? = null,
    val allowInswipe: Boolean? = null,
    val fif: String? = null,
    val of: String? = null,
    val blocked: Boolean? = null,
    val macro: SxMacros? = null,
) {
    /**
     * Each debug setting, when non-null, wins over the config or device value. Connection type is
     * looked up separately for connectionType and networkReachability.
     */
    constructor(
        context: Context,
        config: SxConfiguration,
    ) : this(
        desiredBitrate = IDebugSettings.debugSettings?.desiredBitrate
            ?: config.desiredBitrate,
        desiredMimeTypes = IDebugSettings.debugSettings?.desiredMimeTypes
            ?: config.desiredMimeTypes,
        deviceType = IDebugSettings.debugSettings?.deviceType
            ?: SxDeviceType.getCurrent(context),
        connectionType = getConnectionType(context),
        networkReachability = getConnectionType(context),
        screenHeight = IDebugSettings.debugSettings?.displayHeight
            ?: context.screenHeight(),
        screenWidth = IDebugSettings.debugSettings?.displayWidth
            ?: context.screenWidth(),
        macro = SxMacros(context, config),
        deviceScreenSize = DeviceScreenSize()
            .apply {
                // Uses the same override-or-device rule as the flat screen fields, so the nested
                // size matches screenHeight and screenWidth.
                height = IDebugSettings.debugSettings?.displayHeight
                    ?: context.screenHeight()
                width = IDebugSettings.debugSettings?.displayWidth
                    ?: context.screenWidth()
            },
        playerHeight = null,
        playerWidth = null,
        playerSize = null,
    )

    fun toJson(): String = moshiBuilder.toJson(this)

    companion object {
        // A debug override is uppercased and matched to a constant name, and valueOf throws if
        // nothing matches. Without an override, Wi-Fi is checked before WAN, so a device reporting
        // both yields WIFI.
        private fun getConnectionType(context: Context): SxConnectionType = IDebugSettings
            .debugSettings?.networkReachability
            ?.let {
                SxConnectionType.valueOf(
                    it.toString().uppercase(Locale.getDefault()),
                )
            }
            ?: when {
                context.isConnectedToWifi() -> SxConnectionType.WIFI
                context.isConnectedToWan() -> SxConnectionType.WWAN
                else -> SxConnectionType.UNKNOWN
            }

        // Built once when the companion object is first used, then shared by toJson and
        // String.fromJson.
        internal val moshiBuilder: JsonAdapter<SxEnvironmentVariables> = Moshi.Builder()
            .add(JsonAdapterFactory())
            .add(PairAdapter())
            .add(ClickTypeAdapter())
            .add(ConnectionTypeAdapter())
            .add(BreakPositionAdapter())
            .add(DeviceTypeAdapter())
            .build()
            .adapter(SxEnvironmentVariables::class.java)

        @JsonClass(generateAdapter = true)
        class DeviceScreenSize {
            var height: Int? = null
            var width: Int? = null
        }

        // Pairs are serialized as "first,second"
        class PairAdapter {
            /**
             * Splits on commas, so "1920,1080" becomes Pair(1920, 1080). Parts after the second
             * are ignored. Fewer than two parts throws an index exception, and non-numeric parts
             * throw NumberFormatException.
             */
            @FromJson
            fun fromJson(
                json: String,
            ): Pair<Int, Int> = json
                .split(",")
                .let { Pair(it[0].toInt(), it[1].toInt()) }

            @ToJson
            fun toJson(pair: Pair<Int, Int>?): String = when (pair) {
                // A null pair is written as an empty string.
                null -> ""
                else -> "${pair.first},${pair.second}"
            }
        }

        class ClickTypeAdapter {
            /**
             * The JSON number is used as an index into values(), and an index out of range throws.
             */
            @FromJson
            fun fromJson(
                json: Int,
            ): SxClickType = SxClickType.values()[json]

            /**
             * Writes the ordinal, so the first constant becomes 0. Null becomes -1.
             */
            @ToJson
            fun toJson(
                clickType: SxClickType?,
            ): Int = clickType?.ordinal ?: -1
        }

        class ConnectionTypeAdapter {
            /**
             * The number is read as an index into values(), so the enum order must match on both
             * sides.
             */
            @FromJson
            fun fromJson(
                connectionType: Int,
            ): SxConnectionType = SxConnectionType.values()[connectionType]

            /**
             * Null becomes -1, which fromJson would reject as an index.
             */
            @ToJson
            fun toJson(
                connectionType: SxConnectionType?,
            ): Int = connectionType?.ordinal ?: -1
        }

        class BreakPositionAdapter {
            /**
             * Same ordinal indexing as the other enum adapters, and out-of-range numbers throw.
             */
            @FromJson
            fun fromJson(
                breakPosition: Int,
            ): SxBreakPosition = SxBreakPosition.values()[breakPosition]

            @ToJson
            fun toJson(
                breakPosition: SxBreakPosition?,
            ): Int = breakPosition?.ordinal ?: -1
        }

        class DeviceTypeAdapter {
            /**
             * Uppercases the text with the default locale before matching constant names, so
             * lowercase JSON values resolve.
             */
            @FromJson
            fun fromJson(
                deviceType: String,
            ): SxDeviceType = SxDeviceType.valueOf(deviceType.uppercase(Locale.getDefault()))

            /**
             * The JSON name is the lowercased toString. A null device type gives the string
             * "null".
             */
            @ToJson
            fun toJson(
                deviceType: SxDeviceType?,
            ): String = deviceType.toString().lowercase(Locale.getDefault())
        }
    }
}

/**
 * Parses with the shared adapter. A JSON literal null returns null, and malformed input throws.
 */
fun String.fromJson() = SxEnvironmentVariables.moshiBuilder.fromJson(this) as SxEnvironmentVariables?
