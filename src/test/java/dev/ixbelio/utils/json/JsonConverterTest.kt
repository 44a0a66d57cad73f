package dev.ixbelio.utils.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The adapters given to a [JsonConverter] are used for their types.
 */
class JsonConverterTest {

    data class Point(val x: Int, val y: Int)

    /** Reads and writes a [Point] as "x,y". */
    class PointAdapter {
        @ToJson
        fun toJson(point: Point) = "${point.x},${point.y}"

        @FromJson
        fun fromJson(text: String) = text.split(",").let { Point(it[0].toInt(), it[1].toInt()) }
    }

    @Test
    fun aGivenAdapterIsUsedForAKotlinClass() {
        JsonConverter(PointAdapter()).run {
            assertEquals("\"1,2\"", Point(1, 2).toJson(Point::class.java))
            assertEquals(Point(3, 4), "\"3,4\"".fromJson<Point>(Point::class.java))
        }
    }
}
