/*
 * Declares a releasable contract exposing a suspend callback, an active flag with its change
 * callback, and an interval.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.time.duration.IDurationEx
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable

interface IIntervalExecutor : Releasable {

    val callback: suspend () -> Unit

    val onActiveStateChanged: () -> Unit

    var active: Boolean

    val interval: IDurationEx

}
