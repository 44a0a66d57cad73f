/*
 * Counts successful and failed ad requests in memory and saves each result as a row in a Room
 * database. At construction it loads the last 10 days of rows through LiveData, adds their tallies
 * to the counters once, and queues deletion of older rows. Inserts and the trim share one
 * single-thread executor, so they run in submission order. Callers read a snapshot of the counters
 * through getRequestResultMetric.
 */
package de.eldelio.ntv.ad.log

import android.app.Application

import androidx.lifecycle.Observer
import androidx.room.Room

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Repository for logging ad request results.
 */
class AdLogRepository(application: Application) {

    private val database: AdLogDatabase = Room.databaseBuilder(
            application, AdLogDatabase::class.java, "ntv_adlog.db")
            .fallbackToDestructiveMigration()
            .build()

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private var succeeded: Int = 0
    private var failed: Int = 0

    init {
        val toTimestamp = System.currentTimeMillis()
        val minDaysToKeep = 10
        // Ten days is 864,000,000 ms. The final 1000L widens the product to Long.
        val fromTimestamp = toTimestamp - minDaysToKeep * 24 * 60 * 60 * 1000L
        val data = database.getAdResultLogDao().loadAdResults(fromTimestamp, toTimestamp)
        // LiveData.observeForever must be called on the main thread, so this constructor must run
        // there too.
        data?.observeForever(object : Observer<List<AdResultLog?>?> {
            override fun onChanged(adResultLogs: List<AdResultLog?>?) {
                if (adResultLogs != null) {
                    // The observer detaches on the first non-null list, so the stored history is
                    // added to the counters only once.
                    data.removeObserver(this)

                    var succeeded = 0
                    var failed = 0
                    for (log in adResultLogs) {
                        if (log != null) {
                            if (log.success) {
                                succeeded++
                            } else {
                                failed++
                            }
                        }
                    }
                    // Adding instead of assigning keeps results logged before the query delivers.
                    // Those rows are stamped at or after toTimestamp, and the query's end bound
                    // excludes them, so they are not counted twice.
                    this@AdLogRepository.succeeded += succeeded
                    this@AdLogRepository.failed += failed
                }
            }
        })
        executor.submit(Callable<Int> { database.getAdResultLogDao().trim(fromTimestamp) })
    }

    fun getRequestResultMetric(): AdResultMetric {
        return AdResultMetric(succeeded, failed)
    }

    fun logAdResult(success: Boolean) {
        if (success) {
            succeeded++
        } else {
            failed++
        }
        // The timestamp is the primary key and inserts ignore conflicts. A second result in the
        // same millisecond is counted here but not stored.
        val adResultLog = AdResultLog(System.currentTimeMillis(), success)
        executor.submit(Runnable { database.getAdResultLogDao().insert(adResultLog) })
    }

    /**
     * Holds the counts as they were at creation. With 30 successes and 45 failures, requestCount
     * is 75 and errorRate is 1.5. With zero successes, errorRate is Float.MAX_VALUE.
     */
    inner class AdResultMetric(
            private val success: Int,
            private val failed: Int
    ) {

        val requestCount: Int
            get() = success + failed

        val errorRate: Float
            get() = if (success == 0) Float.MAX_VALUE else failed.toFloat() / success
    }
}
