package de.syvovio.consent

import android.content.Context
import de.eldelio.ntv.appframe.AppFrameAccess
import de.eldelio.ntv.appframe.NtvApplication
import java.util.concurrent.Executor

/**
 * Runs work that needs the user's consent decision (tracking, analytics, advertising id) on the
 * app's executor: at once when the user has answered (or needs not), else when the answer comes.
 */
class ConsentAwareExecutor private constructor(private val application: NtvApplication) : Executor {

    override fun execute(command: Runnable) {
        synchronized(pending) {
            if (!released && !application.isConsentInitialized) {
                pending += command
                return
            }
        }
        application.scheduledThreadPoolExecutor.execute(command)
    }

    fun submit(command: Runnable) = execute(command)

    companion object {
        private val pending = ArrayList<Runnable>()
        private var released = false
        @Volatile
        private var instance: ConsentAwareExecutor? = null

        @JvmStatic
        fun getInstance(): ConsentAwareExecutor = getInstance(NtvApplication.getCurrentApplication())

        @JvmStatic
        fun getInstance(context: Context): ConsentAwareExecutor {
            // One per application: a new application instance brings its own executor.
            val application: NtvApplication = AppFrameAccess.from(context)
            return instance?.takeIf { it.application === application } ?: synchronized(this) {
                ConsentAwareExecutor(application).also { instance = it }
            }
        }

        /** The user has answered: runs what waited and lets later work through at once. */
        @JvmStatic
        fun release() {
            val waiting: List<Runnable>
            synchronized(pending) {
                released = true
                waiting = ArrayList(pending)
                pending.clear()
            }
            val executor = NtvApplication.getCurrentApplication().scheduledThreadPoolExecutor
            waiting.forEach { executor.execute(it) }
        }
    }
}
