package dev.ixbelio.utils.koin

import ci.KoinModule
import org.koin.core.KoinApplication

/**
 * Converts the arguments to a list so the list overload receives them.
 */
fun KoinApplication.modules(vararg modules: KoinModule) = modules(modules.toList())
