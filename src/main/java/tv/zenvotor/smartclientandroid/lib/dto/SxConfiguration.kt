package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context

import androidx.annotation.Keep
import androidx.annotation.StyleRes

import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.duration.toDuration

import kotlin.Unit as KotlinUnit

import kotlin.Function1 as ModuleBlock

import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientandroid.lib.utils.Constants

/**
 * Configuration for the ad player.
 *
 * @property title The optional resource id of the title. 0 means no title.
 * @property titleStyle The resource id of the xml style that will be applied on the title.
 * @property showMuteToggleButton Whether a button should be shown with which the user can toggle mute/unmute all ad videos.
 * @property unmuteIconStyle The resource id of the xml style that will be applied on the unmute icon.
 * @property muteIconStyle The resource id of the xml style that will be applied on the mute icon.
 * @property initialMuted Whether the initial video should be muted or not.
 * @property onEndBehaviour The behaviour that determines how the player should behave once it reaches its end.
 * @property onEndBehaviourWhenSkipped The behaviour that determines how the player should behave once it reaches its end after it has been skipped.
 * @property repeatButtonStyle The resource id of the xml style that will be applied on repeat button
 * @property allowAdSkipping Whether to show the skip button or not.
 * @property skipAdDuration How long to wait before showing the skip button.
 * @property skipButtonText Text to be displayed on skip button
 * @property skipButtonStyle The resource id of the xml style that will be applied on the skip button.
 * @property showPlaybackProgress Whether to show the playback progress.
 * @property progressBarStyle The resource id of the xml style that will be applied on the progress bar.
 * @property clickType Offer an action when clicking on the ad video.
 * @property clickThroughDialogTitle Optional title to be displayed for clickthrough confirmation dialog.
 * @property clickThroughDialogMessage Message to be displayed for clickthrough confirmation dialog.
 * @property clickThroughDialogPositiveAnswer Optional text to be displayed on the button which confirms the click-through.
 * @property clickThroughDialogNegativeAnswer Optional text to be displayed on the button which cancels the click-through.
 * @property clickThroughListener Optional listener for click-throughs; it receives a callback taking a Boolean and returns a Boolean.
 * @property layoutConfiguration Layout attributes for specific components in the player.
 * @property desiredBitrate The bitrate of the ad video to attempt fetching.
 * @property desiredMimeTypes Ad video mime type to attempt fetching from ad.
 * @see IDurationEx
 * @see R.style.Player_RepeatButton
 * @see R.style.Player_Title
 * @see R.style.Player_SkipButton
 * @see R.style.Player_MuteIcon_Unmute
 * @see R.style.Player_MuteIcon_Mute
 * @see R.style.Player_ProgressBar
 * @see R.string.clickthroughDialogMessage
 * @see R.string.clickthroughDialogPositiveLabel
 * @see R.string.clickthroughDialogNegativeLabel
 * @see R.string.skip_button_text
 * @see SxOnEndBehaviour
 * @see SxClickType
 * @see SxLayoutConfiguration
 */
@Keep
data class SxConfiguration(
    var title: Int = 0,
    @StyleRes var titleStyle: Int = R.style.Player_Title,
    var showMuteToggleButton: Boolean = true,
    @StyleRes var unmuteIconStyle: Int = R.style.Player_MuteIcon_Unmute,
    @StyleRes var muteIconStyle: Int = R.style.Player_MuteIcon_Mute,
    var initialMuted: Boolean = false,
    var onEndBehaviour: SxOnEndBehaviour = SxOnEndBehaviour.NOTHING,
    var onEndBehaviourWhenSkipped: SxOnEndBehaviour = SxOnEndBehaviour.COLLAPSE,
    @StyleRes var repeatButtonStyle: Int = R.style.Player_RepeatButton,
    var allowAdSkipping: Boolean = true,
    var skipAdDuration: Int = -1,
    var skipButtonText: Int = R.string.skip_button_text,
    @StyleRes var skipButtonStyle: Int = R.style.Player_SkipButton,
    var showPlaybackProgress: Boolean = true,
    @StyleRes var progressBarStyle: Int = R.style.Player_ProgressBar,
    var clickType: SxClickType = SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG,
    var clickThroughDialogTitle: Int = 0,
    var clickThroughDialogMessage: Int = R.string.clickthroughDialogMessage,
    var clickThroughDialogPositiveAnswer: Int = R.string.clickthroughDialogPositiveLabel,
    var clickThroughDialogNegativeAnswer: Int = R.string.clickthroughDialogNegativeLabel,
    var clickThroughListener: ModuleBlock<ModuleBlock<Boolean, KotlinUnit>, Boolean>? = null,
    var layoutConfiguration: SxLayoutConfiguration = SxLayoutConfiguration(),
    var desiredBitrate: Int = -1,
    var desiredMimeTypes: List<String> = listOf("video/mp4"),
    val adCategories: List<String> = emptyList(),
    val apiFrameworks: List<Int> = listOf(7),
    val appName: String? = "",
    val blockedCategories: List<String> = emptyList(),
    val breakPosition: SxBreakPosition = SxBreakPosition.OTHER,
    val contentId: String = "",
    val contentUri: String = "",
    val domain: String = "",
    val deviceIp: String = "",
    val extension: List<String> = emptyList(),
    val ifa: String = "",
    val ifaType: String = "",
    val inventoryState: List<String> = emptyList(),
    val latLong: String = "",
    val limitAdTracking: Int = 0,
    val mediaPlayhead: String = "",
    val placementType: SxPlacementType = SxPlacementType.UNDEFINED,
    val playerCapabilities: List<SxPlayerCapabilities> = listOf(SxPlayerCapabilities.MUTE),
    val regulations: List<String> = emptyList(),
    val verificationVendors: List<String> = emptyList(),
    val omidPartnerName: String = DEFAULT_OMID_PARTNER_NAME,
    val omidPartnerSdkOrAppVersion: String = DEFAULT_OMID_SDK_OR_APP_VERSION,
    val progressUpdateIntervalMs: IDurationEx = 25.toDuration(TimeUnit.MILLI),
    val variantsWithProgress: List<SxVariant> = listOf(SxVariant.COMMERCIAL),
    val useCase: SxAdUseCase = SxAdUseCase.INSTREAM,
    val userAgent: String = Constants.USER_AGENT
) {

    // This is an overload, not an override. The generated data-class toString() still prints raw
    // ints for every id. Here the string resource ids (title, skip button text, click-through
    // dialog texts) are resolved to text, while style ids stay as plain numbers. It needs a
    // Context whose resources hold those strings, and it lists only the properties written out
    // below.
    fun toString(context: Context): String {
        // trimIndent removes the common leading whitespace of the lines. The closing parts of the
        // multi-line ${...} blocks sit at a smaller indent, so they set the margin that is
        // removed.
        return """
            SxConfiguration(title=${context.string(title)},
                            titleStyle=$titleStyle,
                            showMuteToggleButton=$showMuteToggleButton,
                            unmuteIconStyle=$unmuteIconStyle,
                            muteIconStyle=$muteIconStyle,
                            initialMuted=$initialMuted,
                            onEndBehaviour=$onEndBehaviour,
                            onEndBehaviourWhenSkipped=$onEndBehaviourWhenSkipped,
                            repeatButtonStyle=$repeatButtonStyle,
                            allowAdSkipping=$allowAdSkipping,
                            skipAdDuration=$skipAdDuration,
                            skipButtonText=${context.string(skipButtonText)},
                            skipButtonStyle=$skipButtonStyle,
                            showPlaybackProgress=$showPlaybackProgress,
                            progressBarStyle=$progressBarStyle,
                            clickType=$clickType,
                            clickThroughDialogTitle=${
            context.string(
                clickThroughDialogTitle
            )
        },
                            clickThroughDialogMessage=${
            context.string(
                clickThroughDialogMessage
            )
        },
                            clickThroughDialogPositiveAnswer=${
            context.string(
                clickThroughDialogPositiveAnswer
            )
        },
                            clickThroughDialogNegativeAnswer=${
            context.string(
                clickThroughDialogNegativeAnswer
            )
        },
                            clickThroughListener=$clickThroughListener,
                            layoutConfiguration=$layoutConfiguration,
                            desiredBitrate=$desiredBitrate,
                            desiredMimeTypes=$desiredMimeTypes,
                            adCategories=$adCategories,
                            blockedCategories=$blockedCategories,
                            breakPosition=$breakPosition,
                            contentId=$contentId,
                            deviceIp=$deviceIp,
                            extension=$extension,
                            ifa=$ifa,
                            ifaType=$ifaType,
                            inventoryState=$inventoryState,
                            latLong=$latLong,
                            limitAdTracking=$limitAdTracking,
                            mediaPlayhead=$mediaPlayhead,
                            placementType=$placementType,
                            playerCapabilities=$playerCapabilities,
                            regulations=$regulations,
                            verificationVendors=$verificationVendors,
                            omidPartnerName=$omidPartnerName,
                            omidPartnerSdkOrAppVersion=$omidPartnerSdkOrAppVersion,
                            progressUpdateIntervalMs=$progressUpdateIntervalMs,
                            variantsWithProgress=$variantsWithProgress,
                            useCase=$useCase)
        """.trimIndent()

    }

    // Maps a string resource id to its text, with 0 meaning "not set" and giving null. This covers
    // title and clickThroughDialogTitle, whose defaults are 0. Because it is declared inside the
    // class, the extension is only reachable in this class's scope or within with(configuration).
    fun Context.string(id: Int): String? {
        return if (id == 0) {
            null
        } else {
            // Any other id must exist in the app's resources. getString throws
            // Resources.NotFoundException otherwise, so a stale or wrong id fails here, not only
            // when the player later shows the text.
            getString(id)
        }
    }

    // OUTSTREAM and INSTREAM are single shared instances whose properties are mostly var, so
    // assigning to a field of a preset changes it for every later user. Take copy() before
    // adjusting one. Copy is shallow, so layoutConfiguration and the lists stay shared with the
    // preset. INSTREAM sets only values equal to the constructor defaults. OUTSTREAM differs by
    // starting muted, showing the repeat button at the end, using the standalone break position
    // and outstream use case, and giving a playhead of zero.
    companion object {

        /**
         * These are only defaults for omidPartnerName and omidPartnerSdkOrAppVersion. Since they
         * are private, callers who need other values pass them through the constructor.
         */
        private const val DEFAULT_OMID_PARTNER_NAME = "adpartner"
        private const val DEFAULT_OMID_SDK_OR_APP_VERSION = "1.0"

        /**
         * Default values for outstream.
         */
        val OUTSTREAM = SxConfiguration(
            initialMuted = true,
            onEndBehaviour = SxOnEndBehaviour.REPEAT_BUTTON,
            breakPosition = SxBreakPosition.STAND_ALONE,
            mediaPlayhead = "00:00:00.000",
            useCase = SxAdUseCase.OUTSTREAM
        )

        /**
         * Default values for instream.
         */
        val INSTREAM = SxConfiguration(
            initialMuted = false,
            onEndBehaviour = SxOnEndBehaviour.NOTHING,
            useCase = SxAdUseCase.INSTREAM
        )
    }
}
