/*
 * Builds and drives the controls drawn over an ad: a title, mute and unmute buttons, a skip
 * button, a playback progress bar and a repeat button, all inside one ConstraintLayout taken from
 * Koin. Which controls exist is fixed at construction from SxConfiguration. The view fields stay
 * null for controls that were not built, so all later access uses null-safe calls. Most visibility
 * setters post their view changes through mainScope.launchEx, so a write returns before the view
 * changes. Mute state reaches configureMuteState from the muteToggle observable and from
 * onToggleMute, and release() ends that observation.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope

import kotlin.math.max

import org.koin.core.get
import org.koin.core.inject

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.zenvotor.smartclientandroid.lib.dto.isInstream
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.dpToPx
import tv.zenvotor.smartclientandroid.lib.utils.ifN
import tv.zenvotor.smartclientandroid.lib.utils.isVisible
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank
import tv.zenvotor.smartclientandroid.lib.utils.screenHeight
import tv.zenvotor.smartclientandroid.lib.utils.screenWidth
import tv.zenvotor.smartclientandroid.lib.utils.setGone
import tv.zenvotor.smartclientandroid.lib.utils.setVisible
import tv.zenvotor.smartclientandroid.lib.utils.toGone
import tv.zenvotor.smartclientandroid.lib.utils.toInvisible
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

/**
 * Dependencies resolve through the delegated IKoinDi, and each by inject() property is resolved
 * lazily on first access.
 */
class SxAdOverlayContainer(
    koinDi: IKoinDi
) : IKoinDi by koinDi {

    private val context: Context by inject()

    private val config: SxConfiguration by inject()

    internal val mainScope: MainCoroutineScope by inject()

    private val muteToggle: IMuteToggle by inject()

    /**
     * Holds the function that observe returns; release() calls it to stop these callbacks.
     */
    private val volumeUnObserve = muteToggle.muteObservable
        .observe { muted ->
            if (config.showMuteToggleButton) {
                configureMuteState(muted)
            }
        }

    internal val facade: SmartCoreFacade by inject()

    internal val adSlotDelegate: SxAdSlotDelegate by inject()

    private val clickThroughHandler: IClickThroughHandler by inject()

    internal val outstreamStateMachine: OutstreamStateMachine by inject()

    private var title: TextView? = null

    private var skipButton: Button? = null

    private var muteButton: ImageView? = null

    private var unMuteButton: ImageView? = null

    private var progressBar: ProgressBar? = null

    private var repeatButton: ImageView? = null

    /**
     * Declared after the six view fields because Kotlin runs initializers top to bottom: those
     * fields are already null when create() assigns them, and moving root above them would let
     * their null initializers erase the views.
     */
    val root: ConstraintLayout = create(context, config)

    var repeatButtonVisible: Boolean
        get() = repeatButton.isVisible()
        set(value) = mainScope.launchEx {
            repeatButton.setVisible(value)
            hideMuteButton = value
        }.asUnit()

    /**
     * In the setter, true hides both mute buttons, while false defers to configureMuteState, which
     * changes nothing when showMuteToggleButton is off.
     */
    private var hideMuteButton: Boolean
        get() = muteButtonVisible || unMuteButtonVisible
        set(value) {
            if (value) {
                muteButtonVisible = false
                unMuteButtonVisible = false
            } else {
                configureMuteState(muteToggle.mute)
            }
        }

    /**
     * The getter reads the view directly while the setter posts its change, so a read right after
     * a write can still see the old value.
     */
    var skipVisible: Boolean
        get() = skipButton.isVisible()
        set(value) = mainScope.launchEx {
            skipButton?.isEnabled = value
            skipButton?.setVisible(value)
        }.asUnit()

    /**
     * Hiding the overlay also switches off the progress controller, so after showing it again
     * progress stays off until progressVisible is set to true.
     */
    fun setVisible(value: Boolean) = mainScope.launchEx {
        root.setGone(!value)
        if (!value) {
            progressBar?.controller?.progressVisible = false
        }
    }.asUnit()

    private var muteButtonVisible: Boolean
        get() = muteButton.isVisible()
        set(value) = mainScope.launchEx {
            muteButton.setVisible(value)
            muteButton?.isEnabled = value
        }.asUnit()

    private var unMuteButtonVisible: Boolean
        get() = unMuteButton.isVisible()
        set(value) = mainScope.launchEx {
            unMuteButton.setVisible(value)
            unMuteButton?.isEnabled = value
        }.asUnit()

    /**
     * Unlike the other visibility setters, this one writes the controller at once instead of
     * posting through mainScope; it reads false when no progress bar was built.
     */
    var progressVisible: Boolean
        get() = progressBar?.controller?.progressVisible == true
        set(value) {
            progressBar?.controller?.progressVisible = value
        }

    val isVisible: Boolean
        get() = root.isVisible()

    /**
     * Example: muted = true leaves unMuteButton visible and muteButton hidden, and muted = false
     * does the reverse; both buttons call onToggleMute, so whichever one is shown toggles the
     * state.
     */
    private fun configureMuteState(muted: Boolean) = mainScope.launchEx {
        if (config.showMuteToggleButton) {
            muteButtonVisible = !muted
            unMuteButtonVisible = muted
        }
    }

    /**
     * Uses the value toggleMute() returns as the new state, so the buttons update without waiting
     * for the observable.
     */
    internal fun onToggleMute() = configureMuteState(muteToggle.toggleMute())

    /**
     * Only detaches the mute observer; the views and mainScope are left untouched.
     */
    fun release() {
        volumeUnObserve()
    }

    private fun create(
        context: Context,
        config: SxConfiguration
    ): ConstraintLayout {
        // The layout starts gone, and setVisible(true) is needed to show it.
        val res: ConstraintLayout = get()
        res.toGone()
        setupViews(res, context, config)
        setupLayout(res, config)
        return res
    }

    private fun setupViews(
        layout: ConstraintLayout,
        context: Context,
        config: SxConfiguration
    ) {
        // ConstraintSet addresses views by id, so the root and every child get a generated unique
        // id before constraints are built in setupLayout.
        layout.id = View.generateViewId()

        val title =
            TextView(
                ContextThemeWrapper(
                    context,
                    config.titleStyle
                ), null, 0
            ).apply {
                id = View.generateViewId()
                // A non-blank debug adTitle becomes the text. The config.title resource, inside
                // the ifN block, is applied only when it is nonzero, since 0 is no valid resource
                // id.
                val adTitle = IDebugSettings.debugSettings?.adTitle?.nullIfBlank()
                if (adTitle != null) {
                    text = adTitle
                }
                adTitle.ifN {
                    if (config.title != 0) {
                        setText(config.title)
                    }
                }
                isClickable = false
            }
        layout.addView(title)
        this.title = title

        // Both styles must be nonzero or neither button is built; then both fields stay null and
        // every mute update passes over them.
        if (config.muteIconStyle != 0 && config.unmuteIconStyle != 0) {
            val mute = ImageButton(
                ContextThemeWrapper(
                    context,
                    config.muteIconStyle
                ), null, 0
            ).apply {
                id = View.generateViewId()
                setOnClickListener { onToggleMute() }
            }
            layout.addView(mute)
            this.muteButton = mute

            val unMute = ImageButton(
                ContextThemeWrapper(
                    context,
                    config.unmuteIconStyle
                ), null, 0
            ).apply {
                id = View.generateViewId()
                setOnClickListener { onToggleMute() }
            }
            layout.addView(unMute)
            this.unMuteButton = unMute
        }

        // Built only when skipping is allowed and a text resource is given; it starts gone until
        // skipVisible is set to true.
        if (config.allowAdSkipping && config.skipButtonText != 0) {
            val skip =
                Button(
                    ContextThemeWrapper(
                        context,
                        config.skipButtonStyle
                    ), null, 0
                ).apply {
                    id = View.generateViewId()
                    toGone()
                    setText(config.skipButtonText)
                    setOnClickListener {
                        mainScope.launchEx {
                            // Hiding through skipVisible also disables the button before the
                            // facade is asked to skip.
                            skipVisible = false
                            facade.skipCurrentAd()
                        }
                    }
                }
            layout.addView(skip)
            this.skipButton = skip
        }

        if (config.showPlaybackProgress) {
            // The progress bar is created and added by ProgressBarController, which is handed this
            // container.
            this.progressBar = ProgressBarController.create(layout, this)
        }

        // Built only for the REPEAT_BUTTON end behaviour; otherwise repeatButton stays null and
        // repeatButtonVisible changes only the mute buttons.
        if (config.onEndBehaviour == SxOnEndBehaviour.REPEAT_BUTTON) {
            val repeat =
                ImageButton(
                    ContextThemeWrapper(
                        context,
                        config.repeatButtonStyle
                    ), null, 0
                ).apply {
                    id = View.generateViewId()
                    toGone()
                    // A tap replays the ad; repeatAd() hides the button, which brings the mute
                    // buttons back.
                    setOnClickListener { adSlotDelegate.repeatAd() }
                }
            layout.addView(repeat)
            this.repeatButton = repeat
        }
    }

    private fun setupLayout(
        layout: ConstraintLayout,
        config: SxConfiguration
    ) {
        // The root fills its parent in both directions.
        layout.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val set = ConstraintSet()
        title?.let {
            set.constrainWidth(it.id, ConstraintSet.WRAP_CONTENT)
            set.constrainHeight(it.id, ConstraintSet.WRAP_CONTENT)
            set.connect(it.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }
        // Both mute buttons share the bottom-end corner; configureMuteState keeps one of them
        // visible there at a time.
        muteButton?.let {
            set.constrainWidth(it.id, ConstraintSet.WRAP_CONTENT)
            set.constrainHeight(it.id, ConstraintSet.WRAP_CONTENT)
            set.connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        unMuteButton?.let {
            set.constrainWidth(it.id, ConstraintSet.WRAP_CONTENT)
            set.constrainHeight(it.id, ConstraintSet.WRAP_CONTENT)
            set.connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        // Sits at the end edge with a 25dp end margin.
        skipButton?.let {
            set.constrainWidth(it.id, ConstraintSet.WRAP_CONTENT)
            set.constrainHeight(it.id, ConstraintSet.WRAP_CONTENT)
            set.connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.setMargin(
                it.id,
                ConstraintSet.END,
                context.dpToPx(25F).toInt()
            )
            set.setMargin(
                it.id,
                ConstraintSet.BOTTOM,
                context.dpToPx(10F).toInt()
            )
            // When a mute button exists, the skip button sits above it, with the 10dp bottom
            // margin as the gap.
            muteButton?.let { mb ->
                set.connect(
                    it.id,
                    ConstraintSet.BOTTOM,
                    mb.id,
                    ConstraintSet.TOP
                )
            }
        }
        progressBar?.let {
            set.constrainWidth(it.id, ViewGroup.LayoutParams.MATCH_PARENT)
            set.constrainHeight(it.id, ConstraintSet.WRAP_CONTENT)
            set.connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // The larger screen side is used, so the maximum does not change with orientation; on
            // a 1080 by 2340 screen it is 2340.
            it.max = max(it.context.screenWidth(), it.context.screenHeight())
            it.setVisible(false)
        }
        repeatButton?.let {
            // The repeat button is sized to match the parent in both directions, so it covers the
            // overlay.
            set.constrainWidth(it.id, ViewGroup.LayoutParams.MATCH_PARENT)
            set.constrainHeight(it.id, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        set.applyTo(layout)
        // These posted writes run after the constraints are applied. repeatButtonVisible = false
        // also sets hideMuteButton = false, which restores the mute button for muteToggle.mute.
        skipVisible = false
        repeatButtonVisible = false

        if (!config.showMuteToggleButton) {
            // Hidden with toInvisible rather than toGone, so the mute button still holds the spot
            // that the skip button is anchored to.
            muteButton.toInvisible()
            unMuteButton.toInvisible()
        }
        // The starting state comes from config.initialMuted and not from muteToggle.mute; it has
        // no effect when showMuteToggleButton is off.
        configureMuteState(config.initialMuted)
    }

    init {
        // init runs after every property initializer above, so root is already built here, and the
        // bare reference forces the inject delegate to resolve.
        if (config.isInstream) {
            // resolves the click-through handler on the main scope
            mainScope.launchEx {
                clickThroughHandler
            }
        }
    }

}
