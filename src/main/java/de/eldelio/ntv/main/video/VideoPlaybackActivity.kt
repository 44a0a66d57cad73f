/*
 * Builds the player screen. On first creation it picks the 360° player or the regular video
 * fragment from the article extra and adds it to the video frame, using the intent's extras and
 * link as arguments. It then wires the bottom navigation and menu controller to live app config
 * updates. Tracking pixels are registered between onStart and onStop. The activity's own
 * VideoViewModel reports whether a video plays when the user leaves; in that case the screen
 * enters picture-in-picture and hides the bottom bar until it is restored.
 */
package de.eldelio.ntv.main.video

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.threesixty.ThreeSixtyFragment
import app.ui.binding.VideoPlaybackBinding
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.appframe.MainMenuController
import de.eldelio.ntv.appframe.NtvActionBarActivity
import de.eldelio.ntv.appframe.applicationConfigUpdates
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.data.content.ContentTypeEnum
import de.eldelio.ntv.tracking.PixelBroker
import de.syvovio.appframe.BottomNavigation
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Hosts the video player screen with the bottom bar. Leaving the app while a video plays moves it
 * into picture-in-picture.
 */
class VideoPlaybackActivity : NtvActionBarActivity() {

    /**
     * Set in onCreate before any other callback reads it; picture-in-picture changes toggle its
     * bottom bar.
     */
    private lateinit var binding: VideoPlaybackBinding
    /**
     * Scoped to the activity, so the player controller it holds outlives configuration changes
     * such as rotation.
     */
    private val viewModel: VideoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoPlaybackBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Copies the intent extras so the fragment's arguments carry the same keys; a missing
            // extras bundle gives empty arguments.
            val arguments = Bundle(intent.extras ?: Bundle())
            // A deep link's data string becomes the ARG_URI argument, from which the fragment
            // builds an article when no article extra is present.
            intent.dataString?.let { arguments.putString(VideoFragment.ARG_URI, it) }
            // A 360° video plays in the 360° player.
            @Suppress("DEPRECATION")
            val video = intent.getSerializableExtra(VideoFragment.ARG_VIDEO) as? Article
            // Any other content type, or no article extra at all, falls back to the regular
            // VideoFragment.
            val screen = if (video?.contentType == ContentTypeEnum.VIDEO_360) ThreeSixtyFragment::class.java else VideoFragment::class.java
            supportFragmentManager.beginTransaction()
                .add(R.id.videoframe, screen, arguments)
                .commit()
        }

        val navigation = BottomNavigation(this, binding.bottomNavigation, ArticleNavigator.navigationProvider(this)) {
            BottomNavigation.refresh(this)
        }
        val menuController = MainMenuController(this, navigation)
        // Every config update re-applies the menu; launchIn(lifecycleScope) stops collecting when
        // the activity is destroyed.
        AppLocator.locate(this).applicationConfig
            .applicationConfigUpdates()
            .onEach { menuController.applyConfig(it) }
            .launchIn(lifecycleScope)
        // The article extra is read a second time for the menu; it is null for starts that carry
        // only a link.
        @Suppress("DEPRECATION")
        menuController.setArticle(intent.getSerializableExtra(VideoFragment.ARG_VIDEO) as? Article)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so each start/stop cycle registers once and
        // unregisters once.
        PixelBroker.register(AppLocator.locate(this))
    }

    override fun onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart.
        PixelBroker.unregister(AppLocator.locate(this))
        super.onStop()
    }

    /**
     * A playing video continues in a small window when the user leaves for another app.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Picture-in-picture needs API 26 (O); below that, or when nothing plays, leaving the app
        // does nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !viewModel.playerController().isPlayingNow) return
        // Devices without the feature get a tracked "disabled" event instead of the small window.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            viewModel.tracker.trackDisabled()
            return
        }
        // The window is requested at a fixed 16:9 ratio, whatever the video's own size.
        enterPictureInPictureMode(PipParamsFactory.create().setAspectRatio(Rational(16, 9)).build())
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The bottom bar is hidden in the small window and shown again when the activity returns
        // to full screen.
        binding.bottomNavigation.root.visibility = if (isInPictureInPictureMode) android.view.View.GONE else android.view.View.VISIBLE
        if (!isInPictureInPictureMode) {
            // Only the return from picture-in-picture is tracked here, not the entry into it.
            viewModel.tracker.trackRestore()
        }
    }

    override fun isRefreshable(): Boolean = false

    /**
     * The generic refresh is declined by isRefreshable; a refresh requested anyway recreates the
     * activity, and onCreate then leaves the restored fragment in place.
     */
    override fun refresh(userAction: Boolean, resetTab: Boolean) {
        recreate()
    }
}
