package de.eldelio.ntv.ad.log

import androidx.room.RoomDatabase

/**
 * Holds the ad request results; Room builds it from AdLogDatabase_Impl.
 */
abstract class AdLogDatabase : RoomDatabase() {
    abstract fun getAdResultLogDao(): AdResultLogDao
}
