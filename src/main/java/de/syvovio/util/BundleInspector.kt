/*
 * Renders a Bundle's entries as comma-separated key: value text, quoting strings and recursing
 * into nested bundles in the same mode.
 */
package de.syvovio.util

import android.os.Bundle

@JvmOverloads
fun Bundle.inspect(simple: Boolean = false): String {
    return keySet().joinToString(prefix = if (simple) "{ " else "Bundle: { ", postfix = " }") {
        val value = get(it)
        "$it: " + when (value) {
            is Bundle -> value.inspect(simple)
            is String -> "\"$value\""
            else -> value.toString()
        }
    }
}
