/*
 * Wraps the compat insets controller for a view so callers can hide, show and style system bars
 * without null checks. Each call is forwarded to that controller when one exists and otherwise
 * does nothing. The light-appearance getters then fall back to the decor view's system UI flags,
 * and the behavior getter falls back to show-by-touch. isAvailable tells callers whether the other
 * calls will take effect.
 */
package de.syvovio.components.ui

import android.annotation.SuppressLint
import android.os.Build
import android.os.CancellationSignal
import android.view.View
import android.view.Window
import android.view.animation.Interpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationControlListenerCompat
import androidx.core.view.WindowInsetsControllerCompat
import compat.SdkVersion

class WindowInsetsController(
    private val window: Window,
    private val view: View,
) {
    /**
     * Resolved once at construction and never refreshed, so a null here keeps every method in its
     * fallback path for this object's lifetime.
     */
    private val insetsControllerCompat = ViewCompat.getWindowInsetsController(view)

    /**
     * @see WindowInsetsControllerCompat.addOnControllableInsetsChangedListener
     */
    fun addOnControllableInsetsChangedListener(listener: WindowInsetsControllerCompat.OnControllableInsetsChangedListener) {
        // Without a controller the listener is not registered and is never called.
        insetsControllerCompat?.addOnControllableInsetsChangedListener(listener)
    }

    /**
     * @see WindowInsetsControllerCompat.controlWindowInsetsAnimation
     */
    fun controlWindowInsetsAnimation(
        types: Int,
        durationMillis: Long,
        interpolator: Interpolator?,
        cancellationSignal: CancellationSignal?,
        listener: WindowInsetsAnimationControlListenerCompat,
    ) {
        insetsControllerCompat?.controlWindowInsetsAnimation(
            types,
            durationMillis,
            interpolator,
            cancellationSignal,
            listener
        )
    }

    /**
     * @see WindowInsetsControllerCompat.getSystemBarsBehavior
     */
    @SuppressLint("WrongConstant")
    fun getSystemBarsBehavior(): Int = insetsControllerCompat?.systemBarsBehavior
        ?: WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_TOUCH

    /**
     * @see WindowInsetsControllerCompat.hide
     */
    fun hide(types: Int) {
        insetsControllerCompat?.hide(types)
    }

    /**
     * @see WindowInsetsControllerCompat.isAppearanceLightNavigationBars
     */
    fun isAppearanceLightNavigationBars(): Boolean = insetsControllerCompat?.isAppearanceLightNavigationBars
        ?: (SdkVersion.isAtLeast(Build.VERSION_CODES.O) && window.decorView.run {
            // Fallback: below API O this reports false; otherwise it tests the light navigation
            // bit, e.g. a visibility of 0 gives false.
            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } != 0)

    /**
     * @see WindowInsetsControllerCompat.isAppearanceLightStatusBars
     */
    fun isAppearanceLightStatusBars(): Boolean = insetsControllerCompat?.isAppearanceLightStatusBars
        ?: (SdkVersion.isAtLeast(Build.VERSION_CODES.M) && window.decorView.run {
            // Same fallback for status bars, gated on API M.
            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } != 0)

    /**
     * @see WindowInsetsControllerCompat
     */
    fun isAvailable(): Boolean = insetsControllerCompat != null

    /**
     * @see WindowInsetsControllerCompat.removeOnControllableInsetsChangedListener
     */
    fun removeOnControllableInsetsChangedListener(listener: WindowInsetsControllerCompat.OnControllableInsetsChangedListener) {
        insetsControllerCompat?.removeOnControllableInsetsChangedListener(listener)
    }

    /**
     * @see WindowInsetsControllerCompat.setAppearanceLightNavigationBars
     */
    fun setAppearanceLightNavigationBars(isLight: Boolean) {
        // With no controller this is dropped, and the getter keeps reading decor view flags that
        // this call does not change.
        insetsControllerCompat?.isAppearanceLightNavigationBars = isLight
    }

    /**
     * @see WindowInsetsControllerCompat.setAppearanceLightStatusBars
     */
    fun setAppearanceLightStatusBars(isLight: Boolean) {
        insetsControllerCompat?.isAppearanceLightStatusBars = isLight
    }

    /**
     * @see WindowInsetsControllerCompat.setSystemBarsBehavior
     */
    fun setSystemBarsBehavior(behavior: Int) {
        // Dropped without a controller, so the getter still returns show-by-touch.
        insetsControllerCompat?.systemBarsBehavior = behavior
    }

    /**
     * @see WindowInsetsControllerCompat.show
     */
    fun show(types: Int) {
        insetsControllerCompat?.show(types)
    }
}
