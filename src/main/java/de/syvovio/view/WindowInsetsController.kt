/*
 * Wraps the AndroidX compat insets controller for one window and its view, and forwards bar
 * appearance, show/hide, behavior, listener and animation calls to it. The controller is looked up
 * once, at construction. If that lookup gives null, every setter, show/hide, listener and
 * animation call on this instance does nothing. Reads fall back instead: the light-bar getters
 * check the decor view's legacy systemUiVisibility flags, and the behavior getter returns
 * BEHAVIOR_SHOW_BARS_BY_SWIPE.
 */
package de.syvovio.view

import android.annotation.SuppressLint
import android.os.Build
import android.os.CancellationSignal
import android.view.View
import android.view.Window
import android.view.animation.Interpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationControlListenerCompat
import androidx.core.view.WindowInsetsControllerCompat
import util.VersionCheck

/**
 * Wrapper for accessing window-specific functionality based on platform-based
 * SDK version available.
 */
class WindowInsetsController(
    private val window: Window,
    private val view: View,
) {

    // compat contains controller or null
    private val insetsControllerCompat = ViewCompat.getWindowInsetsController(view)

    /**
     * Without a controller, this reads the legacy flag on O and newer. For example, flags that
     * contain SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR mask to nonzero, giving true. Below O it is
     * always false.
     */
    fun isAppearanceLightNavigationBars(): Boolean = insetsControllerCompat?.isAppearanceLightNavigationBars
        ?: if (
            VersionCheck.isAtLeast(Build.VERSION_CODES.O)
        ) window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR != 0
        else false

    /**
     * The same fallback applies here, but from M onward and using SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    fun isAppearanceLightStatusBars(): Boolean = insetsControllerCompat?.isAppearanceLightStatusBars
        ?: if (
            VersionCheck.isAtLeast(Build.VERSION_CODES.M)
        ) window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0
        else false

    /**
     * When this is false, every mutating method and listener registration is silently skipped.
     */
    val isAvailable: Boolean get() = insetsControllerCompat != null

    fun addOnControllableInsetsChangedListener(
        listener: WindowInsetsControllerCompat.OnControllableInsetsChangedListener
    ) {
        insetsControllerCompat?.addOnControllableInsetsChangedListener(listener)
    }

    /**
     * With no controller, nothing starts and the listener is never invoked.
     */
    fun controlWindowInsetsAnimation(
        types: Int,
        durationMillis: Long,
        interpolator: Interpolator?,
        cancellationSignal: CancellationSignal?,
        listener: WindowInsetsAnimationControlListenerCompat
    ) {
        insetsControllerCompat?.controlWindowInsetsAnimation(
            types,
            durationMillis,
            interpolator,
            cancellationSignal,
            listener
        )
    }

    @SuppressLint("WrongConstant")
    fun getSystemBarsBehavior() = insetsControllerCompat?.systemBarsBehavior
        ?: WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE

    fun hide(types: Int) {
        insetsControllerCompat?.hide(types)
    }

    fun removeOnControllableInsetsChangedListener(
        listener: WindowInsetsControllerCompat.OnControllableInsetsChangedListener
    ) {
        insetsControllerCompat?.removeOnControllableInsetsChangedListener(listener)
    }

    fun setAppearanceLightNavigationBars(value: Boolean) {
        insetsControllerCompat?.isAppearanceLightNavigationBars = value
    }

    fun setAppearanceLightStatusBars(value: Boolean) {
        insetsControllerCompat?.isAppearanceLightStatusBars = value
    }

    fun setSystemBarsBehavior(behavior: Int) {
        insetsControllerCompat?.systemBarsBehavior = behavior
    }

    fun show(types: Int) {
        insetsControllerCompat?.show(types)
    }
}
