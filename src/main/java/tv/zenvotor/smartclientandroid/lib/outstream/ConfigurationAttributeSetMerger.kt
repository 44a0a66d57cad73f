/*
 * Overlays the SxAdView attributes set in XML onto a caller-supplied SxConfiguration and pairs it
 * with an optional ad request read from the same attributes. The typed array is obtained in the
 * constructor. mergeConfiguration writes each attribute that is present into the configuration in
 * place. loadAdSlotIfProvidedViaXml then reads the ad tag fields before the array is recycled.
 * Because of that recycle, each instance supports a single merge.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import android.content.Context
import android.util.AttributeSet

import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.zenvotor.smartclientandroid.lib.dto.toRatio
import tv.zenvotor.smartclientandroid.lib.dto.toSizeParameter
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank

internal class ConfigurationAttributeSetMerger(
    private val context: Context,
    attrs: AttributeSet?
) {

    /**
     * Obtained once at construction and recycled once the merge has read from it.
     */
    private val typedArray = context.obtainStyledAttributes(
        attrs,
        R.styleable.SxAdView
    )

    /**
     * Mutates the given configuration in place and places that same object in the result. Any
     * attribute present in XML replaces its field, and an absent one leaves the field as it was.
     * Call at most once per instance, since the typed array is recycled before returning.
     */
    fun mergeConfiguration(
        configuration: SxConfiguration
    ): MergedConfiguration {
        typedArray.apply {
            val d = configuration

            // getResourceId falls back to the current value, so an absent attribute just reassigns
            // the same id. notZero only stops a zero id from being written: if the title is 0 and
            // no attribute is set, nothing changes.
            notZero(getResourceId(R.styleable.SxAdView_title, d.title)) { d.title = it }
            notZero(getResourceId(R.styleable.SxAdView_titleStyle, d.titleStyle)) { d.titleStyle = it }

            // getBoolean defaults to the current flag, so the XML value wins only when the
            // attribute is present.
            d.showMuteToggleButton =
                getBoolean(R.styleable.SxAdView_showMuteToggleButton, d.showMuteToggleButton)
            with(d) {
                // The style attribute is read after the icon attribute, so it wins when both are set
                notZero(getResourceId(R.styleable.SxAdView_unmuteIcon, unmuteIconStyle)) { unmuteIconStyle = it }
                notZero(getResourceId(R.styleable.SxAdView_unmuteIconStyle, unmuteIconStyle)) { unmuteIconStyle = it }
                notZero(getResourceId(R.styleable.SxAdView_muteIcon, muteIconStyle)) { muteIconStyle = it }
                notZero(getResourceId(R.styleable.SxAdView_muteIconStyle, muteIconStyle)) { muteIconStyle = it }
            }
            d.initialMuted = getBoolean(R.styleable.SxAdView_initialMuted, d.initialMuted)
            // An absent attribute reads as -1, and any value outside 1 to 3 maps to null, which
            // keeps the existing behaviour. For example, onEndAction 2 gives COLLAPSE, while 5 or
            // no attribute keeps the current value.
            d.onEndBehaviour =
                getInt(R.styleable.SxAdView_onEndAction, -1)
                    .let { rawId ->
                        when (rawId) {
                            0x1 -> SxOnEndBehaviour.NOTHING
                            0x2 -> SxOnEndBehaviour.COLLAPSE
                            0x3 -> SxOnEndBehaviour.REPEAT_BUTTON
                            else -> null
                        }
                    }
                    .let { behaviourFromXml ->
                        behaviourFromXml
                           ?: d.onEndBehaviour
                    }
            notZero(getResourceId(R.styleable.SxAdView_repeatButtonStyle, d.repeatButtonStyle)) {
                d.repeatButtonStyle = it
            }
            d.showPlaybackProgress =
                getBoolean(R.styleable.SxAdView_showProgressBar, d.showPlaybackProgress)
            notZero(getResourceId(R.styleable.SxAdView_progressBarStyle, d.progressBarStyle)) {
                d.progressBarStyle = it
            }
            d.allowAdSkipping = getBoolean(R.styleable.SxAdView_allowAdSkipping, d.allowAdSkipping)
            notZero(getResourceId(R.styleable.SxAdView_skipButtonText, d.skipButtonText)) {
                d.skipButtonText = it
            }
            notZero(getResourceId(R.styleable.SxAdView_skipButtonStyle, d.skipButtonStyle)) {
                d.skipButtonStyle = it
            }
            notZero(getResourceId(R.styleable.SxAdView_clickThroughDialogTitle, d.clickThroughDialogTitle)) {
                d.clickThroughDialogTitle = it
            }
            notZero(getResourceId(R.styleable.SxAdView_clickThroughDialogMessage, d.clickThroughDialogMessage)) {
                d.clickThroughDialogMessage = it
            }
            notZero(
                getResourceId(
                    R.styleable.SxAdView_clickThroughDialogPositiveAnswer,
                    d.clickThroughDialogPositiveAnswer
                )
            ) {
                d.clickThroughDialogPositiveAnswer = it
            }
            notZero(
                getResourceId(
                    R.styleable.SxAdView_clickThroughDialogNegativeAnswer,
                    d.clickThroughDialogNegativeAnswer
                )
            ) {
                d.clickThroughDialogNegativeAnswer = it
            }
            // Builds a new layout configuration. A width or height string that is missing or blank
            // falls back to the current value. Orientation falls back when toRatio yields null for
            // the read value, which is -1 when the attribute is absent. custom is carried over
            // unchanged.
            d.layoutConfiguration =
                with(d.layoutConfiguration) {
                    SxLayoutConfiguration(
                        getString(R.styleable.SxAdView_constraintWidth)
                            ?.nullIfBlank()
                            ?.toSizeParameter(context)
                            ?: width,
                        getString(R.styleable.SxAdView_constraintHeight)
                            ?.nullIfBlank()
                            ?.toSizeParameter(context)
                            ?: height,
                        getInt(R.styleable.SxAdView_constraintOrientation, -1).toRatio()
                            ?: orientation,
                        getString(R.styleable.SxAdView_dimensionRatio),
                        custom
                    )
                }
        }

        // Built before recycle because loadAdSlotIfProvidedViaXml still reads from the typed
        // array.
        val mergedConfiguration = MergedConfiguration(
            configuration,
            loadAdSlotIfProvidedViaXml()
        )
        // Hands the typed array back to the framework, so no read from it may follow.
        typedArray.recycle()

        return mergedConfiguration
    }

    /**
     * Returns null when the ad tag is missing or blank. Otherwise opener, closer and bumper are
     * read as they are and may each be null.
     */
    private fun loadAdSlotIfProvidedViaXml(): AdRequestXml? {
        typedArray
            .getString(R.styleable.SxAdView_adTag)
            ?.nullIfBlank()
            ?.let { tag ->
                val opener = typedArray.getString(R.styleable.SxAdView_opener)
                val closer = typedArray.getString(R.styleable.SxAdView_closer)
                val bumper = typedArray.getString(R.styleable.SxAdView_bumper)

                val xml = AdRequestXml(
                    tag,
                    opener,
                    closer,
                    bumper
                )

                // This return leaves the whole function from inside the let lambda, so the null
                // below is reached only when no usable tag was found.
                return xml
            }

        return null
    }

    /** Runs [block] with [value] only when it is a real resource id (not 0). */
    private fun notZero(value: Int, block: (Int) -> Unit) {
        if (value != 0) {
            block(value)
        }
    }
}
