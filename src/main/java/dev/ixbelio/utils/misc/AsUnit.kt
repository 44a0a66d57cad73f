package dev.ixbelio.utils.misc

/**
 * Drops a result where a function must return Unit.
 */
fun Any?.asUnit() = Unit

/**
 * Null for a null, empty or blank text, else the text.
 */
fun String?.nullWhenBlank(): String? = if (isNullOrBlank()) null else this
