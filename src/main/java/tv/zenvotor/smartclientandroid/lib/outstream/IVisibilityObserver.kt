/*
 * Contract for tracking visibility: an observable state and a current flag, driven by resume and
 * observing-request flags and view callbacks.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import dev.ixbelio.utils.observable.IObservable

interface IVisibilityObserver {
	val visibilityStateObs: IObservable<VisibilityObserverState>
	val isVisible: Boolean

	var parentResumed: Boolean
	var observingRequested: Boolean

	fun onMainViewChangedVisibility(visibility: Int)
	fun onMainViewChangedWindowFocus(hasFocus: Boolean)
}
