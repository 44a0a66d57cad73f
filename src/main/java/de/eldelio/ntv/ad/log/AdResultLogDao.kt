/*
 * Defines the Room queries for ad results. It loads a half-open timestamp range as LiveData,
 * inserts rows while ignoring duplicate timestamps, and deletes rows older than a cutoff,
 * returning the deleted count.
 */
package de.eldelio.ntv.ad.log

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AdResultLogDao {
    @Query("SELECT * FROM ad_result_log WHERE timestamp>=:from AND timestamp<:to")
    fun loadAdResults(from: Long, to: Long): LiveData<List<AdResultLog?>?>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(adResultLog: AdResultLog?)

    @Query("DELETE FROM ad_result_log WHERE timestamp<:olderThan")
    fun trim(olderThan: Long): Int
}
