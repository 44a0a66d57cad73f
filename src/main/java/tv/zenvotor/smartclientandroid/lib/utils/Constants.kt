/*
 * Global settings: logging and test-dispatcher switches, the user agent, a visibility threshold
 * and polling intervals.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.duration.toDuration

object Constants {

    /**
     * Runs on first access to Constants and turns off exception logging in the utility library.
     */
    init {
        UtilsSettings.LOG_EXCEPTIONS = false
    }

    var SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE = false

    var USE_COROUTINE_TEST_DISPATCHER = false

    var USER_AGENT = "smartclientandroid 2.2.8"

    /**
     * A fraction, so 0.75 means 75 percent.
     */
    const val MINIMUM_PERCENT_VISIBLE = 0.75

    /**
     * Evaluated on each read. It gives 20 in toDuration's default unit when debug settings use
     * core as the progress source, otherwise 100 ms. Missing debug settings count as false.
     */
    val TIME_UPDATE_INTERVAL : IDurationEx
        get() = if(IDebugSettings.debugSettings?.useCoreAsProgressSource == true) {
            20L.toDuration()
        } else {
            100L.toDuration(TimeUnit.MILLI)
        }

    val EVENT_REQUESTER_INTERVAL : IDurationEx
        get() = if(IDebugSettings.debugSettings?.useCoreAsProgressSource == true) {
            20L.toDuration()
        } else {
            250L.toDuration(TimeUnit.MILLI)
        }

    var VISIBILITY_OBSERVER_CHECK_INTERVAL: IDurationEx = 250L.toDuration(TimeUnit.MILLI)

    var SEQUENCER_CHECK_INTERVAL: IDurationEx = 100L.toDuration(TimeUnit.MILLI)
}
