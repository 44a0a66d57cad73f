/*
 * Renders a Bundle's keys and values as one string, recursing into nested Bundles.
 */
package de.eldelio.ntv.util

import android.os.Bundle

fun Bundle.inspect () : String =
        keySet ().joinToString (prefix = "Bundle: {", postfix = "}") {
            "$it: ${get (it).let { i -> if (i is Bundle) i.inspect() else i }}"
        }
