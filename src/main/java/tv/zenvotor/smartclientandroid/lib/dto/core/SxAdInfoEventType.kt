package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import dev.ixbelio.utils.statemachine.conditionelements.IEvent

/**
 * Events of the ad core, each under the name the core reports it with.
 */
enum class SxAdInfoEventType(val jsName: String) : IEvent {
    ON_AD_TAG_PARSED("onAdTagParsed"),
    ON_AD_SLOT_START("onAdSlotStart"),
    ON_AD_PLAYBACK_START("onAdPlaybackStart"),
    ON_AD_IMPRESSION("onAdImpression"),
    ON_AD_PLAYING("onAdPlaying"),
    ON_AD_PAUSED("onAdPaused"),
    ON_AD_FIRST_QUARTILE("onAdFirstQuartile"),
    ON_AD_MID_POINT("onAdMidPoint"),
    ON_AD_THIRD_QUARTILE("onAdThirdQuartile"),
    ON_AD_SKIPPABLE_STATE_CHANGE("onAdSkippableStateChange"),
    ON_AD_SKIPPED("onAdSkipped"),
    ON_AD_VERIFICATION_DETECTED("onAdVerificationDetected"),
    ON_AD_PLAYBACK_FINISHED("onAdPlaybackFinished"),
    ON_AD_SLOT_COMPLETE("onAdSlotComplete"),
    ON_AD_ERROR("onAdError");

    override val noLogging: Boolean get() = false

    /**
     * Reads the core's names; a name this SDK does not know reads as null.
     */
    class JsonAdapter {
        @FromJson
        fun fromJson(json: String): SxAdInfoEventType? = entries.firstOrNull { it.jsName == json }

        @ToJson
        fun toJson(type: SxAdInfoEventType): String = type.jsName
    }
}
