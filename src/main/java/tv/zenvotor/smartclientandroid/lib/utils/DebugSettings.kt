/*
 * Keeps the debug ad-delivery settings as one shared instance: initialize builds a DebugSettings
 * and stores it in IDebugSettings.debugSettings, replacing any earlier one. The constructor runs
 * the interface's reset, which writes tag, opener, closer, bumper and content and puts every other
 * setting back to null or false.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import tv.zenvotor.smartclientandroid.lib.dto.SxConnectionType
import tv.zenvotor.smartclientandroid.lib.dto.SxDeviceType

/**
 * Debug settings of the current application.
 *
 * @param tag The ad tag.
 * @param opener The opener value.
 * @param closer The closer value.
 * @param bumper The bumper value.
 * @param content The content video.
 */
class DebugSettings private constructor(
    tag: String,
    opener: String?,
    closer: String?,
    bumper: String?,
    content: String
) : IDebugSettings {

    companion object {
        fun initialize(
            tag: String,
            opener: String?,
            closer: String?,
            bumper: String?,
            content: String
        ) {
            IDebugSettings.debugSettings = DebugSettings(
                tag, opener, closer, bumper, content
            )
        }
    }

    override lateinit var adTag: String

    override var adTitle: String? = null

    override var advertiserId: String? = null

    override var skipOffset: Int? = null

    override var deviceType: SxDeviceType? = null

    override var networkReachability: SxConnectionType? = null

    override var displayWidth: Int? = null

    override var displayHeight: Int? = null

    override var desiredBitrate: Int? = null

    override var desiredMimeTypes: List<String>? = null

    override var opener: String? = null

    override var closer: String? = null

    override var bumper: String? = null

    override var separationForOutstream: Boolean = false

    override var contentVideo: String? = null

    override var useCoreAsProgressSource = false

    override var forceOpener: Boolean = false

    override var forceCloser: Boolean = false

    override var forceBumper: Boolean = false

    /**
     * This is still the no-op when init calls reset, so building an instance notifies nobody; a
     * listener assigned afterwards fires on each later reset.
     */
    override var resetListener: () -> Unit = {}

    init {
        // Must stay after all property declarations, because Kotlin runs initializers in order and
        // any defaults declared later would overwrite what reset writes.
        reset(tag,opener,closer,bumper,content)
    }
}
