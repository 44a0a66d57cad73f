/*
 * Models the macro values of an ad request as a data class that Moshi can serialize. It is filled
 * either directly or, through the internal constructor, from a Context and an SxConfiguration.
 * toJson then turns the result into a JSON string. No state is shared between calls.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

/**
 * pageUrl is the only property that is not nullable. Every other property defaults to null when it
 * is not supplied.
 */
@JsonClass(generateAdapter = true)
data class SxMacros(
    val adCategories: List<String>? = null,
    val appName: String? = null,
    val appBundle: String? = null,
    val apiFrameworks: List<Int>? = null,
    val blockedCategories: List<String>? = null,
    val breakPosition: SxBreakPosition? = null,
    val clickType: SxClickType? = null,
    val contentId: String? = null,
    val contentPlayhead: String? = null,
    val contentUri: String? = null,
    val deviceIp: String? = null,
    val domain: String? = null,
    val extension: List<String>? = null,
    val ifa: String? = null,
    val ifaType: String? = null,
    val inventoryState: List<String>? = null,
    val latLong: String? = null,
    val limitAdTracking: Int? = null,
    val mediaMime: List<String>? = null,
    val mediaPlayhead: String? = null,
    val pageUrl: String = "",
    val placementType: Int? = null,
    val playerCapabilities: List<SxPlayerCapabilities>? = null,
    val regulations: List<String>? = null,
    val verificationVendors: List<String>? = null
) {
    /**
     * Most values are copied straight from config, with some exceptions. appBundle comes from the
     * app's package name. mediaMime comes from desiredMimeTypes. placementType is stored as its
     * numeric code, not the config object. contentPlayhead and pageUrl are never set here, so they
     * keep their defaults.
     */
    internal constructor(context: Context, config: SxConfiguration): this (
        adCategories = config.adCategories,
        appName = config.appName,
        appBundle = context.packageName,
        apiFrameworks = config.apiFrameworks,
        blockedCategories = config.blockedCategories,
        breakPosition = config.breakPosition,
        clickType = config.clickType,
        contentId = config.contentId,
        contentUri = config.contentUri,
        deviceIp = config.deviceIp,
        domain = config.domain,
        extension = config.extension,
        // A debug advertiser id takes precedence over the configured one
        ifa = IDebugSettings.debugSettings?.advertiserId ?: config.ifa,
        ifaType = config.ifaType,
        inventoryState = config.inventoryState,
        latLong = config.latLong,
        limitAdTracking = config.limitAdTracking,
        mediaMime = config.desiredMimeTypes,
        mediaPlayhead = config.mediaPlayhead,
        placementType = config.placementType.code,
        playerCapabilities = config.playerCapabilities,
        regulations = config.regulations,
        verificationVendors = config.verificationVendors
    )

    /**
     * Each call builds a new Moshi instance, so repeated calls repeat that setup. Besides
     * reflective Kotlin support, it registers four adapters from the SxEnvironmentVariables
     * companion: pair, connection type, break position and device type.
     */
    fun toJson(): String =
        Moshi
            .Builder()
            .add(KotlinJsonAdapterFactory())
            .add(SxEnvironmentVariables.Companion.PairAdapter())
            .add(SxEnvironmentVariables.Companion.ConnectionTypeAdapter())
            .add(SxEnvironmentVariables.Companion.BreakPositionAdapter())
            .add(SxEnvironmentVariables.Companion.DeviceTypeAdapter())
            .build()
            .adapter(SxMacros::class.java)
            .toJson(this)
}
