package tv.zenvotor.smartclientandroid.lib.utils

import kotlin.reflect.KClass

/**
 * The simple name of a class, used to name the SDK's coroutine scopes.
 */
fun getName(kClass: KClass<*>): String = kClass.java.simpleName
