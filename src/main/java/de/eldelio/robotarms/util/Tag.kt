package de.eldelio.robotarms.util

/**
 * The log tag of the receiver, see [Tag.of].
 */
val Any.TAG: String
    get() = Tag.of(this)
