/*
 * Moshi adapter that stores a Date as its millisecond time written as a string.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.util.Date

class DateAdapter {
    @FromJson fun fromJson(json: String): Date = Date(json.toLong())
    @ToJson fun toJson(date: Date): String = date.time.toString()
}
