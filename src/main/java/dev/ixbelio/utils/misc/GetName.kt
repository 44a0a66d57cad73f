package dev.ixbelio.utils.misc

import kotlin.reflect.KClass

/**
 * The simple name of the class, e.g. "Master".
 */
fun KClass<*>.getName(): String = java.simpleName

/**
 * The simple name of [kClass]; the same as [KClass.getName] in call form.
 */
@JvmName("getNameOf")
fun getName(kClass: KClass<*>): String = kClass.getName()
