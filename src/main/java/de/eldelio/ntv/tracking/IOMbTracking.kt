/*
 * Sends AGOF pixels and activity start and stop events to an IOMb measurement session. init must
 * run first: it routes library logging into the app log and enables tracking only on KitKat or
 * later with a non-empty base URL. It then creates the session asynchronously. Until the session
 * arrives, log queues events in pendingEvents, and the subscribe callback flushes them. Both sides
 * hold the same lock, so no event is lost between queuing and flushing. Start and stop events go
 * through ConsentAwareExecutor. Every failure is caught and logged as a warning.
 */
package de.eldelio.ntv.tracking

import android.content.Context

import android.os.Build
import de.codeelements.util.AndroidVersion
import de.daltalix.lib.iomb.IOLDebug
import de.daltalix.lib.iomb.IOLViewEvent
import de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType
import de.daltalix.lib.iomb.IOMB
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup
import de.eldelio.ntv.base.R
import de.eldelio.ntv.data.tracking.agof.AgofPixel
import de.eldelio.ntv.logging.Log
import de.eldelio.ntv.logging.LogLevel
import de.eldelio.robotarms.util.Tag
import de.syvovio.consent.ConsentAwareExecutor

/**
 * Wraps the DaltaLix IOMb measurement. Every entry point returns early unless init enabled
 * tracking.
 */
internal object IOMbTracking {

    private val TAG = Tag.of(IOMbTracking::class.java)
    /**
     * Any Throwable during init resets this to false, which turns every later entry point into a
     * no-op.
     */
    private var agofSupported = false
    /**
     * Null until IOMB.create delivers; written and read under the pendingEvents lock.
     */
    private var iombSession: Measurement? = null
    /**
     * Also the lock that guards iombSession.
     */
    private val pendingEvents = mutableListOf<IOLViewEvent>()

    fun init(context: Context) {
        try {
            IOLDebug.setLogListener(object : IOLDebug.LogListener {
                override fun onLog(priority: Int, tag: String, msg: String?, tr: Throwable?) {
                    // Only priorities of 3 or more reach the app log, mapped through
                    // LogLevel.byLogConstant.
                    if (priority >= 3) {
                        Log.log(LogLevel.byLogConstant(priority), TAG, msg)
                    }
                }
            })
            val url = context.getString(R.string.daltalix_base_url)
            agofSupported = AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT) && url.isNotEmpty()
            if (agofSupported) {
                val category = context.getString(R.string.daltalix_angebotskennung)
                val iombSetup = IOMBSetup(url, category, null, null)
                // Setting the session and draining the queue in one locked block means a
                // concurrent log either queues before the flush or already sees the session.
                IOMB.create(iombSetup).subscribe { session ->
                    synchronized(pendingEvents) {
                        iombSession = session
                        // Queued events are replayed in the order they were logged.
                        pendingEvents.forEach { session.logEvent(it) }
                        pendingEvents.clear()
                    }
                    session.multiIdentifier.subscribe { multiIdentifier -> multiIdentifier.javaScriptString }
                }
            }
        } catch (t: Throwable) {
            agofSupported = false
            Log.w(TAG, "failed to init AGOF library", t)
        }
    }

    fun log(agofPixel: AgofPixel) {
        if (!agofSupported) {
            return
        }
        try {
            // eventToIOLEvent ignores its argument, so every pixel becomes an Appeared event.
            val iolViewEventType = eventToIOLEvent(agofPixel.event)
            val iolViewEvent = IOLViewEvent(
                iolViewEventType,
                agofPixel.value,
                agofPixel.comment
            )
            // Events logged before the session exists are queued and passed to it once it arrives.
            val session = synchronized(pendingEvents) {
                // also hands the session out unchanged; when it is null the event is queued
                // instead.
                iombSession.also { if (it == null) pendingEvents.add(iolViewEvent) }
            }
            // Runs outside the lock; it is a no-op for a queued event because session is then
            // null.
            session?.logEvent(iolViewEvent)
            // Recorded in TrackingLog only after the event was passed to or queued for the session.
            TrackingLog.get().log(agofPixel)
        } catch (t: Throwable) {
            Log.w(TAG, "failed to log PI count for AGOF library", t)
        }
    }

    fun logActivityStart() {
        if (!agofSupported) {
            return
        }
        // The executor may run this later; if no session exists then, the !! throws and the catch
        // only logs a warning, so the event is not queued.
        ConsentAwareExecutor.getInstance().execute(Runnable {
            try {
                iombSession!!.logEvent(IOLViewEvent(IOLViewEventType.Appeared))
            } catch (t: Throwable) {
                Log.w(TAG, "failed to log activity start for AGOF library", t)
            }
        })
    }

    fun logActivityStop() {
        if (!agofSupported) {
            return
        }
        ConsentAwareExecutor.getInstance().execute(Runnable {
            try {
                iombSession!!.logEvent(IOLViewEvent(IOLViewEventType.Disappeared))
            } catch (t: Throwable) {
                Log.w(TAG, "failed to log activity stop for AGOF library", t)
            }
        })
    }

    /**
     * Has no agofSupported check, so it works before init or when tracking is disabled.
     */
    fun setDebugModeEnabled(debugModeEnabled: Boolean) {
        IOLDebug.setDebugMode(debugModeEnabled)
    }

    /**
     * Returns Appeared for any eventType string.
     */
    private fun eventToIOLEvent(eventType: String): IOLViewEventType {
        return IOLViewEventType.Appeared
    }
}
