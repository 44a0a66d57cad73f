package tv.zenvotor.smartclientcore

import com.google.gson.annotations.SerializedName

/**
 * Ad slot events; each constant carries the name the core sends it under.
 */
@Generated
enum class EVENT {
    @SerializedName("AdSlotStart")
    ON_AD_SLOT_START,

    @SerializedName("AdSlotFinished")
    ON_AD_SLOT_FINISHED,

    @SerializedName("AdSlotComplete")
    ON_AD_SLOT_COMPLETE,

    @SerializedName("AdStarted")
    ON_AD_STARTED,

    @SerializedName("AdImpression")
    ON_AD_IMPRESSION,

    @SerializedName("AdCreativeView")
    ON_AD_CREATIVE_VIEW,

    @SerializedName("AdFirstQuartile")
    ON_AD_FIRST_QUARTILE,

    @SerializedName("AdMidPoint")
    ON_AD_MID_POINT,

    @SerializedName("AdThirdQuartile")
    ON_AD_THIRD_QUARTILE,

    @SerializedName("AdPaused")
    ON_AD_PAUSED,

    @SerializedName("AdPlaying")
    ON_AD_PLAYING,

    @SerializedName("AdVolumeChanged")
    ON_AD_VOLUME_CHANGED,

    @SerializedName("AdSkipped")
    ON_AD_SKIPPED,

    @SerializedName("AdClicked")
    ON_AD_CLICKED,

    @SerializedName("AdFinished")
    ON_AD_FINISHED,

    @SerializedName("AdError")
    ON_AD_ERROR,

    @SerializedName("NonLinearDetected")
    ON_NONLINEAR_DETECTED,

    @SerializedName("VerificationDetected")
    ON_VERIFICATION_DETECTED,
}

/**
 * Player events the core listens for, under their media element names.
 */
enum class PLAYER_EVENT_MAP(val eventName: String) {
    ENDED("ended"),
    ERROR("error"),
    PLAYER_PAUSE("pause"),
    PLAYER_PLAY("play"),
    PLAYER_RESIZE("resize"),
    LOADED_DATA("loadeddata"),
    TIME_UPDATE("timeupdate"),
    VOLUME_CHANGED("volumechange");

    /**
     * The names the core passes to the facade's addEventListener and removeEventListener.
     */
    val eventNameForAdd: String get() = "on$eventName"
    val eventNameForRemove: String get() = "off$eventName"
}
