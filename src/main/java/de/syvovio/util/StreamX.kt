/*
 * Reads a stream into a string, ending each line with a newline, and closes the stream when done.
 */
package de.syvovio.util

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

fun InputStream.asString() = buildString {
    var line: String?
    val reader = BufferedReader(InputStreamReader(this@asString))
    reader.use {
        line = it.readLine()
        // On an empty stream nothing is appended, giving an empty string.
        do {
            line?.run {
                append(this)
                append("\n")
            }
            line = it.readLine()
        } while (line != null)
    }
}
