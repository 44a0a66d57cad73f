package tv.zenvotor.smartclientcore.interfaces

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.iab.omid.library.smartcliptv.adsession.FriendlyObstructionPurpose
import tv.zenvotor.smartclientcore.AdLinearityType
import tv.zenvotor.smartclientcore.bridge.JSONConvertible

/**
 * An ad break: its linearity and the ad source the core requests, such as an ad tag URL.
 */
data class AdBreak<T>(
    val type: AdLinearityType,
    val source: T,
) : JSONConvertible {
    override fun toJSON(): String = Gson().toJson(this)
}

/**
 * An event's argument as the core sends it.
 */
data class AdEvent(
    val type: String? = null,
    val message: String? = null,
)

/**
 * The content the player returns to after the ad; time in seconds.
 */
data class ContentSource(
    val src: String,
    val currentTime: Double = 0.0,
) : JSONConvertible {
    override fun toJSON(): String = Gson().toJson(this)
}

enum class DeviceType {
    MOBILE,
    TABLET,
    TV,
}

/**
 * A size in pixels; sizemode "normal" or "fullScreen".
 */
class ElementSize(
    val rect: Rect,
    sizemode: String,
) : JSONConvertible {
    val viewMode: String = sizemode

    override fun toJSON(): String =
        """{"x":${rect.left},"y":${rect.top},"width":${rect.width()},"height":${rect.height()},"viewMode":"$viewMode"}"""
}

/**
 * How the ad is viewed: view time needed (ms), the device and, for non-linear ads, the container
 * that shows them (never sent to the core).
 */
data class EnvironmentVars(
    val maxViewTimeOffset: Int = 0,
    val viewDuration: Int = 0,
    val deviceType: DeviceType = DeviceType.MOBILE,
    @Transient val adContainer: ViewGroup? = null,
) : JSONConvertible {
    override fun toJSON(): String = Gson().toJson(this)
}

/**
 * A view that lies over the ad on purpose, such as the player's controls.
 */
class FriendlyObstruction(
    val view: View,
    val purpose: FriendlyObstructionPurpose,
)

/**
 * The player's error; code 0 is none.
 */
data class MediaError(
    val code: Int,
    val name: String,
) : JSONConvertible {
    override fun toJSON(): String = Gson().toJson(this)
}
