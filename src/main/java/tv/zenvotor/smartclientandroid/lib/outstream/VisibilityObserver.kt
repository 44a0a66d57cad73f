/*
 * Decides on each tick of an interval executor whether a view is mostly on screen, and turns that
 * into an INACTIVE, VISIBLE or INVISIBLE state. Each tick and each change to the observing
 * request, parent resume, main view visibility or window focus runs checkObserving before
 * checkVisibility. checkObserving starts or stops the executor. checkVisibility recomputes
 * isVisible, whose change callback maps it to visibilityState through applyVisibilityState.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import android.graphics.Rect
import android.view.View

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable

import kotlinx.coroutines.sync.Mutex

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.utils.Constants
import tv.zenvotor.smartclientandroid.lib.utils.IntervalExecutor

/**
 * Checks if the given view(which should be added and visible to the screen) is visible to the user.
 * This process is executed in a given interval.
 * If visibility changes, then the changes are published through [visibilityStateObs].
 */
internal class VisibilityObserver(
    koinDi: IKoinDi
) : IVisibilityObserver, IKoinDi by koinDi, Releasable {

    //region private vars
    private val scope by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<MainCoroutineScope>() }
    /**
     * The executor is created already active, so ticks begin at construction. The lazy scope is
     * declared first and is resolved here, before any tick runs.
     */
    private val executor = IntervalExecutor(
        interval = Constants.VISIBILITY_OBSERVER_CHECK_INTERVAL,
        scope = scope
    ) {
        checkObserving()
        checkVisibility()
    }.apply { active = true }

    /**
     * The view is fetched from Koin only on the first visibility check that reaches it.
     */
    private val viewToObserve by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<View>() }

    //endregion

    override val visibilityStateObs =
        Observable(VisibilityObserverState.INACTIVE)
    /**
     * Assignments go through the observable, so each new state is published to its subscribers.
     */
    private var visibilityState by visibilityStateObs

    //region flags
    override var isVisible by OnChanged(
        defaultValue = true,
        onAfterChange = { new ->
            applyVisibilityState(new)
        }
    )

    /**
     * This flag and window focus start true. parentResumed and observingRequested start false, so
     * nothing is observed until both are set.
     */
    private var mainViewIsVisible by OnChanged(
        defaultValue = true
    ) { new: Boolean ->
        Log.d("mainViewIsVisible changes to $new #${this.hashCode()}")
        checkObserving()
        checkVisibility()
    }

    private var mainViewHasWindowFocus by OnChanged(
        defaultValue = true
    ) { new: Boolean ->
        Log.d("mainViewHasWindowFocus changes to $new #${this.hashCode()}")
        checkObserving()
        checkVisibility()
    }

    private val observingRequestedMutex = Mutex()
    /**
     * The state is also set here, not only through isVisible, because applyVisibilityState runs
     * just when isVisible changes. Toggling the request alone would otherwise leave a stale state.
     */
    override var observingRequested by OnChanged(
        defaultValue = false,
        onAfterChange = { new ->
            scope.launchEx(
                mutex = observingRequestedMutex
            ) {
                Log.i("observingRequested changes to $new")
                checkObserving()
                checkVisibility()

                // Example: new=true and isVisible=false after the checks give INVISIBLE.
                visibilityState = when {
                    !new -> VisibilityObserverState.INACTIVE
                    isVisible -> VisibilityObserverState.VISIBLE
                    else -> VisibilityObserverState.INVISIBLE
                }
            }
        }
    )

    override var parentResumed by OnChanged(
        defaultValue = false
    ) { new: Boolean ->
        Log.d("parentResumed changes to $new #(${this.hashCode()})")
        checkObserving()
        checkVisibility()
    }
    //endregion

    private fun applyVisibilityState(visible: Boolean) {
        Log.v("isVisible=$visible; observingRequested=${observingRequested}")

        val before = visibilityState

        visibilityState = when {
            !observingRequested -> VisibilityObserverState.INACTIVE
            visible -> VisibilityObserverState.VISIBLE
            visible && !observingRequested -> VisibilityObserverState.INACTIVE
            else -> VisibilityObserverState.INVISIBLE
        }

        Log.d("before=$before; after=$visibilityState")
    }

    private val observing: Boolean
        get() = executor.active

    /**
     * Stopping forces isVisible to false, so a stopped observer reports INVISIBLE, or INACTIVE
     * when no observing is requested.
     */
    private fun setObserving(value: Boolean) {
        if (value != observing) {
            Log.d("observing changes to $value")
            executor.active = value
            if (!value)
                isVisible = false
        }
    }

    override fun onMainViewChangedVisibility(visibility: Int) {
        mainViewIsVisible = visibility == View.VISIBLE
    }

    override fun onMainViewChangedWindowFocus(hasFocus: Boolean) {
        mainViewHasWindowFocus = hasFocus
    }

    /**
     * Clearing parentResumed first reruns the checks, which stop the executor. The
     * observingRequested change then publishes INACTIVE from a coroutine.
     */
    override fun release() {
        Log.w("release")
        parentResumed = false
        setObserving(false)
        observingRequested = false
    }

    private fun checkObserving() {
        // The executor runs only while all four conditions hold.
        setObserving(
            value = observingRequested &&
                        parentResumed &&
                        mainViewIsVisible &&
                        mainViewHasWindowFocus
        )
    }

    private fun checkVisibility() {
        // The view measurement comes last, so it is skipped whenever a cheaper flag is already
        // false.
        isVisible =
            parentResumed &&
                    mainViewIsVisible &&
                    mainViewHasWindowFocus &&
                    viewToObserve.isVisibleToUser()
    }

    private fun View?.isVisibleToUser(): Boolean {
        var result = false

        if (this != null) {
            val currentView = this
            val scrollBounds = Rect()
            // The rectangle is filled with the visible part in the view's own coordinates, and
            // false is returned when no part is visible.
            val localVisible = currentView.getLocalVisibleRect(scrollBounds)

            val height = scrollBounds.bottom - scrollBounds.top
            val width = scrollBounds.right - scrollBounds.left

            // More than 75% of each side must be visible, strictly. For a 400 px tall view, 300 px
            // visible gives 300 > 300, which is false.
            val heightVisible = height > currentView.height * 0.75
            val widthVisible = width > currentView.width * 0.75

            result = localVisible && heightVisible && widthVisible
        }
        return result
    }
}
