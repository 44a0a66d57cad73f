package codepoint

/**
 * Builds text from Unicode code points.
 */
object CodePointJoiner {

    fun codePointsToString(codePoints: List<Int>): String =
        String(codePoints.toIntArray(), 0, codePoints.size)
}
