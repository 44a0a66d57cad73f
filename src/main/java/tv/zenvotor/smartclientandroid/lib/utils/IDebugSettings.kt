package tv.zenvotor.smartclientandroid.lib.utils

import tv.zenvotor.smartclientandroid.lib.dto.SxConnectionType
import tv.zenvotor.smartclientandroid.lib.dto.SxDeviceType

/**
 * Interface used for debugging configuration settings related to ad delivery.
 */
interface IDebugSettings {

    /**
     * The ad tag used for ad delivery.
     * - Type: [String]
     */
    var adTag: String

    /**
     * The title of the ad.
     * - Type: [String]
     * - Default value: null
     */
    var adTitle: String?

    /**
     * The advertiser ID associated with the ad.
     * - Type: [String]
     * - Default value: null
     */
    var advertiserId: String?

    /**
     * Invoked after the settings have been reset.
     */
    var resetListener: () -> Unit

    /**
     * The skip offset for the ad.
     * - Type: [Int]
     * - Default value: null
     */
    var skipOffset: Int?

    /**
     * The type of device used for ad delivery.
     * - Type: [SxDeviceType]
     * - Default value: null
     */
    var deviceType: SxDeviceType?

    /**
     * The network reachability status.
     * - Type: [SxConnectionType]
     * - Default value: null
     */
    var networkReachability: SxConnectionType?

    /**
     * The width of the display.
     * - Type: [Int]
     * - Default value: null
     */
    var displayWidth: Int?

    /**
     * The height of the display.
     * - Type: [Int]
     * - Default value: null
     */
    var displayHeight: Int?

    /**
     * The desired bitrate for ad delivery.
     * - Type: [Int]
     * - Default value: null
     */
    var desiredBitrate: Int?

    /**
     * The desired MIME types for ad delivery.
     * - Type: [List] of [String]
     * - Default value: null
     */
    var desiredMimeTypes: List<String>?

    /**
     * Indicates whether separation for outstream is used.
     * - Type: [Boolean]
     * - Default value: false
     */
    var separationForOutstream: Boolean

    /**
     * The opener configuration.
     * - Type: [String]
     */
    var opener: String?

    /**
     * The closer configuration.
     * - Type: [String]
     */
    var closer: String?

    /**
     * The bumper configuration.
     * - Type: [String]
     */
    var bumper: String?

    /**
     * The content video.
     * - Type: [String]
     */
    var contentVideo: String?

    /**
     * Indicates whether to use the core as the progress source.
     * - Type: [Boolean]
     * - Default value: false
     */
    var useCoreAsProgressSource: Boolean

    /**
     * Indicates whether to force the opener.
     * - Type: [Boolean]
     * - Default value: false
     */
    var forceOpener: Boolean

    /**
     * Indicates whether to force the closer.
     * - Type: [Boolean]
     * - Default value: false
     */
    var forceCloser: Boolean

    /**
     * Indicates whether to force the bumper.
     * - Type: [Boolean]
     * - Default value: false
     */
    var forceBumper: Boolean

    /**
     * Resets all debug settings to their default values.
     *
     * @param tag The ad tag for ad delivery.
     * @param opener The opener configuration.
     * @param closer The closer configuration.
     * @param bumper The bumper configuration.
     * @param content The content video.
     */
    fun reset(
        tag: String,
        opener: String?,
        closer: String?,
        bumper: String?,
        content: String
    ) {
        // Every interface property except resetListener is reassigned here. A property added later
        // keeps its old value across resets unless it is also reset here.
        this.adTag = tag
        adTitle = null
        advertiserId = null
        skipOffset = null
        deviceType = null
        networkReachability = null
        displayWidth = null
        displayHeight = null
        desiredBitrate = null
        desiredMimeTypes = null
        this.opener = opener
        this.closer = closer
        this.bumper = bumper
        separationForOutstream = false
        // contentVideo is nullable, but reset always stores a non-null content value.
        this.contentVideo = content
        useCoreAsProgressSource = false
        forceOpener = false
        forceCloser = false
        forceBumper = false
        // Called last so the listener sees the fully reset state. The listener itself is not
        // cleared, so it survives every reset.
        resetListener()
    }

    /**
     * Null until DebugSettings.initialize runs, so readers must handle null. Each initialize call
     * replaces the previous instance.
     */
    companion object {
        /**
         * The current debug settings instance.
         */
        var debugSettings: IDebugSettings? = null
    }
}
