/*
 * Stores one ad request outcome, keyed by its millisecond timestamp.
 */
package de.eldelio.ntv.ad.log

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ad_result_log")
data class AdResultLog(
        @PrimaryKey val timestamp: Long,

        val success: Boolean
)
