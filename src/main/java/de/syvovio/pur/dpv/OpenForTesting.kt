package de.syvovio.pur.dpv

/**
 * Marks a class that tests replace with a subclass; the Kotlin all-open compiler plugin opens it.
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting
