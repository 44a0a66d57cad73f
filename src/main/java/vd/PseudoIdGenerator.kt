package vd

import android.content.Context

import java.util.UUID

/**
 * Makes an id for readers whose device gives no advertising id; the caller keeps it.
 */
object PseudoIdGenerator {

    @JvmStatic
    fun generate(context: Context): String = UUID.randomUUID().toString()
}
