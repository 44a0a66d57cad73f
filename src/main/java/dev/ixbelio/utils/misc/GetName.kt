package dev.ixbelio.utils.misc

import kotlin.reflect.KClass

/**
 * The simple name of the class, e.g. "Master".
 */
fun KClass<*>.getName(): String = java.simpleName
