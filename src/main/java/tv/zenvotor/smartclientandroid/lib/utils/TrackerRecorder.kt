/*
 * Turns each URL given to onNewUrl into a tracker event through tagForUrl, keeps it in an
 * observable that starts at UNKNOWN, and logs it.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.Observable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ZenvotorTrackerEvent

internal class TrackerRecorder {
    val tagObservable =
        Observable<ZenvotorTrackerEvent>(
            ZenvotorTrackerEvent.UNKNOWN
        )

    var tag: ZenvotorTrackerEvent by tagObservable
        /**
         * Only onNewUrl assigns tag.
         */
        private set

    fun onNewUrl(url: String) {
        tag = ZenvotorTrackerEvent.tagForUrl(url)
        Log.i("tracker event: $tag")
    }
}
